/*
 * Stand-in for the three web services that the app calls by name (none is reachable here), served
 * on port 80 of the loopback address and chosen by the Host header:
 *   api.macvendors.com/<mac>        the vendor from Debian's IEEE OUI list, 404 when not listed;
 *   www.telize.com/geoip            the caller's own address with its ISP, place and coordinates
 *                                   from a small table (geoip.csv, given as the first argument);
 *   2.testdebit.info/fichiers/1Mo.dat  a 1 MiB file.
 * The hosts file beside it points those names here.
 */
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServices {
	private static final String OUI_LIST = "/usr/share/ieee-data/oui.txt";
	private static final Pattern OUI_LINE = Pattern.compile("^([0-9A-F]{2})-([0-9A-F]{2})-([0-9A-F]{2})\\s+\\(hex\\)\\s+(.*)$");
	private static final int SPEED_FILE_SIZE = 1048576;

	private final Map<String, String> vendors = new HashMap<>();
	private final List<String[]> geoRows = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		WebServices services = new WebServices();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
		services.load(args[0]);
		server.createContext("/", services::handle);
		server.start();
		System.out.println("web service stand-ins on " + server.getAddress());
	}

	private void load(String geoTable) throws IOException {
		for (String line : Files.readAllLines(Paths.get(OUI_LIST), StandardCharsets.UTF_8)) {
			Matcher m = OUI_LINE.matcher(line.trim());
			if (m.matches())
				vendors.put(m.group(1) + m.group(2) + m.group(3), m.group(4).trim());
		}
		for (String line : Files.readAllLines(Paths.get(geoTable), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty())
				geoRows.add(line.split(","));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		exchange.getRequestBody().readAllBytes();
		if (host.equals("api.macvendors.com")) {
			String vendor = vendors.get(ouiOf(path.substring(1)));
			send(exchange, vendor == null ? 404 : 200, vendor == null ? "Not Found" : vendor);
		} else if (host.equals("www.telize.com") && path.equals("/geoip")) {
			send(exchange, 200, geoIp(exchange.getRemoteAddress().getAddress()));
		} else if (host.equals("2.testdebit.info") && path.equals("/fichiers/1Mo.dat")) {
			exchange.sendResponseHeaders(200, SPEED_FILE_SIZE);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(new byte[SPEED_FILE_SIZE]);
			}
		} else {
			send(exchange, 404, "Not Found");
		}
	}

	/** The first three bytes of a MAC in any of the usual notations, as six upper-case hex digits. */
	static String ouiOf(String mac) {
		String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
		return hex.length() < 6 ? "" : hex.substring(0, 6);
	}

	private String geoIp(InetAddress caller) {
		StringBuilder json = new StringBuilder("{\"ip\":\"" + caller.getHostAddress() + "\"");
		for (String[] row : geoRows) {
			if (inRange(caller, row[0])) {
				json.append(",\"isp\":\"").append(row[1]).append("\",\"latitude\":").append(row[2])
						.append(",\"longitude\":").append(row[3]).append(",\"city\":\"").append(row[4])
						.append("\",\"country\":\"").append(row[5]).append('"');
				break;
			}
		}
		return json.append('}').toString();
	}

	private static boolean inRange(InetAddress address, String cidr) {
		String[] parts = cidr.split("/");
		byte[] network, candidate = address.getAddress();
		try {
			network = InetAddress.getByName(parts[0]).getAddress();
		} catch (IOException e) {
			return false;
		}
		if (network.length != candidate.length)
			return false;
		int bits = Integer.parseInt(parts[1]);
		for (int i = 0; i < network.length && bits > 0; i++, bits -= 8) {
			int mask = bits >= 8 ? 0xFF : (0xFF << (8 - bits)) & 0xFF;
			if ((network[i] & mask) != (candidate[i] & mask))
				return false;
		}
		return true;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
