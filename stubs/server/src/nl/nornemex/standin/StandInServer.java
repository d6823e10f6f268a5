package nl.nornemex.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the company's servers that the app talks to: the settings service
 * (MobileAppConfigServer, soap2), the forms server (soap), the KLIC server (soap3) and the web
 * server that hands out the help zip. One JDK HTTP server on 127.0.0.1 serves them all:
 * <ul>
 * <li>POST /settings : GetMobileAppSettings</li>
 * <li>POST /forms : Login, APPSGetFormTemplates, APPSGetFormIdList, APPSGetForms, APPSPutForms,
 * GetFormsStatusBack, GetLastError</li>
 * <li>POST /klic : Login, ListKlicMultiScale, GetKlicMultiScale</li>
 * <li>GET /help/NAME.zip : the folder data/help/NAME zipped</li>
 * </ul>
 * SOAP calls are dispatched on the last part of the SOAPAction header. All data comes from the
 * data folder (see its README.txt), and forms the app sends are written there.
 *
 * Start: java -cp CLASSES nl.nornemex.standin.StandInServer PORT [DATAFOLDER]
 */
public class StandInServer {

	interface Service {
		/** The response envelope, or null for an action this service does not know. */
		String handle(String action, Soap.Request request, String baseUrl) throws Exception;
	}

	private final File dataDir;
	private final HttpServer server;
	private ExecutorService executor;
	private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	/** Port 0 takes a free port; getPort tells which. */
	public StandInServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		if (!new File(dataDir, "settings/customers.xml").isFile()) {
			throw new IOException("Geen gegevensmap: " + dataDir);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		Object lock = new Object();
		bind("/settings", new SettingsService(new File(dataDir, "settings")), lock);
		bind("/forms", new FormsService(new File(dataDir, "forms")), lock);
		bind("/klic", new KlicService(new File(dataDir, "klic")), lock);
		server.createContext("/help/", this::help);
	}

	public void start() {
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The SOAP calls answered so far, as "/path Action", in order (for tests and logs). */
	public List<String> getCalls() {
		return calls;
	}

	/** The address the app's settings setting must hold to reach this server's settings service. */
	public String getSettingsUrl() {
		return "http://127.0.0.1:" + getPort() + "/settings";
	}

	private void bind(String path, Service service, Object lock) {
		server.createContext(path, exchange -> {
			try {
				if (!"POST".equals(exchange.getRequestMethod())) {
					send(exchange, 405, "text/plain", "Alleen POST".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String action = exchange.getRequestHeaders().getFirst("SOAPAction");
				action = action == null ? "" : action.replace("\"", "").trim();
				action = action.substring(action.lastIndexOf('/') + 1);
				calls.add(path + " " + action);
				String answer;
				try {
					Soap.Request request = Soap.parseRequest(exchange.getRequestBody());
					synchronized (lock) {
						answer = service.handle(action, request, baseUrl(exchange));
					}
					if (answer == null) {
						answer = Soap.fault("Onbekende actie: " + action);
						send(exchange, 500, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/xml; charset=utf-8", Soap.fault(String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(exchange, 200, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
	}

	private void help(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().substring("/help/".length());
			File folder = name.endsWith(".zip") && !name.contains("/") && !name.startsWith(".")
					? new File(dataDir, "help/" + name.substring(0, name.length() - 4)) : null;
			if (!"GET".equals(exchange.getRequestMethod()) || folder == null || !folder.isDirectory()) {
				send(exchange, 404, "text/plain", "Niet gevonden".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(exchange, 200, "application/zip", zipFolder(folder));
		} finally {
			exchange.close();
		}
	}

	private static String baseUrl(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		return "http://" + host;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The files under folder, as a zip with paths relative to folder, in name order, each entry
	 * dated by its file, so the same files give the same bytes.
	 */
	public static byte[] zipFolder(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addToZip(zip, folder, "");
		}
		return bytes.toByteArray();
	}

	private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				ZipEntry entry = new ZipEntry(prefix + f.getName() + "/");
				entry.setTime(f.lastModified());
				zip.putNextEntry(entry);
				zip.closeEntry();
				addToZip(zip, f, prefix + f.getName() + "/");
			} else {
				ZipEntry entry = new ZipEntry(prefix + f.getName());
				entry.setTime(f.lastModified());
				zip.putNextEntry(entry);
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Gebruik: StandInServer POORT [GEGEVENSMAP]");
			System.exit(2);
		}
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
		StandInServer s = new StandInServer(Integer.parseInt(args[0]), data);
		s.start();
		System.out.println("Stand-in server op http://127.0.0.1:" + s.getPort() + " met gegevens uit " + data.getAbsolutePath());
		System.out.println("Instellingendienst: " + s.getSettingsUrl());
	}
}
