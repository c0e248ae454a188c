// Stand-in of the music search site: java stubs/SearchSite.java <folder> [port]
// Its songs are the folder's "Artist - Title.wav" files; /search?q=words lists those with every word.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.Arrays;

public class SearchSite {

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		String site = "http://localhost:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			if (path.equals("/search")) {
				String[] words = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(2), "UTF-8")
						.toLowerCase().split(" ");
				String answer = "";
				File[] files = folder.listFiles();
				Arrays.sort(files);
				for (File file : files) {
					String name = file.getName().replace(".wav", "");
					if (Arrays.stream(words).allMatch(name.toLowerCase()::contains)) {
						// Data size over byte rate, from a plain 44-byte WAV header
						ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
						int seconds = wav.getInt(40) / wav.getInt(28);
						answer += name.replaceFirst(" - ", "\t") + String.format("\t%d:%02d\t", seconds / 60, seconds % 60)
								+ site + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20") + "\n";
					}
				}
				body = answer.getBytes("UTF-8");
			} else {
				body = Files.readAllBytes(new File(folder, path).toPath());
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
	}
}
