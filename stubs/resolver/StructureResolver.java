package resolver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the chemical structure web service that ChemkinParser
 * asks for the SMILES of each species. It is not the real service: it
 * answers GET /chemical/structure/<identifier>/smiles from the table
 * stubs/resolver/structures.txt (an identifier and its SMILES a line),
 * and with 404 for an identifier the table lacks.
 *
 * Start it from the project's root: java stubs/resolver/StructureResolver.java <port>
 *
 */
public class StructureResolver {

	public static HttpServer start(int port) throws IOException
	{
		Map<String, String> table = new HashMap<String, String>();
		for (String line : Files.readAllLines(Paths.get("stubs/resolver/structures.txt")))
		{
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2)
				table.put(parts[0], parts[1]);
		}
		
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/chemical/structure/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/");
			String smiles = null;
			if (path.length == 5 && path[4].equals("smiles"))
				smiles = table.get(path[3]);
			byte[] body = (smiles == null ? "Page not found (404)" : smiles + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(smiles == null ? 404 : 200, body.length);
			try (OutputStream os = exchange.getResponseBody())
			{
				os.write(body);
			}
		});
		server.start();
		return server;
	}
	
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Structure service stand-in on http://localhost:" + server.getAddress().getPort() + "/chemical/structure/");
	}
}
