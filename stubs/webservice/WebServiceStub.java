// Stand-in for the two web services that unnamed.WebServiceClient and com.smarthome.Updater call: the
// licence service at http://www.smarthome-server.example/SmartHome and the update service at
// http://update.example/SmartHome (ASP.NET-style .asmx methods taking a form POST and answering one
// <string> element). A small HTTP server on 127.0.0.1:80 (the URLs name no port); the host names reach it
// through stubs/hosts, handed to the JVM as -Djdk.net.hosts.file. Both hosts share the one server, as the
// paths differ only by method name.
//   POST /SmartHome/WebService/WebService.asmx/getDevice: the licence check. It knows no registration,
//        so it always refuses: the <string> holds no code, which never equals the code the app expects.
//   POST /SmartHome/WebService/WebService.asmx/getPhoneSoftVersion and .../getPadSoftVersion: the
//        <string> holds [{"filePath":"update\\kfg_smart.apk","version":"<code>","fileLength":"<bytes>"}],
//        with the code read from version.txt in the update folder (stubs/update unless start(File) names
//        another) and the length of kfg_smart.apk there; empty when version.txt or the file is missing.
//   GET /SmartHome/update/<file>: that file of the update folder (not version.txt).
// Anything else is answered 404.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public class WebServiceStub {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 80;

	private static final String SERVICE_PATH = "/SmartHome/WebService/WebService.asmx/";
	private static final String FILE_PATH = "/SmartHome/update/";
	/** The folder part of filePath as the service writes it, with a Windows separator. */
	private static final String FILE_FOLDER = "update\\";
	private static final String APK_NAME = "kfg_smart.apk";
	private static final String VERSION_FILE = "version.txt";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static HttpServer server;
	private static File updateFolder;

	/** Starts the server with the update folder stubs/update (relative to the project folder). */
	public static void start() throws IOException {
		start(new File("stubs/update"));
	}

	/** Starts the server with the given update folder. Does nothing while it runs. */
	public static synchronized void start(File folder) throws IOException {
		if (server != null) {
			return;
		}
		updateFolder = folder;
		HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		s.start();
		server = s;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(method) && path.startsWith(SERVICE_PATH)) {
			String form = new String(readAll(exchange.getRequestBody()), UTF8);
			String name = path.substring(SERVICE_PATH.length());
			log(method + " " + path + " " + form);
			if ("getDevice".equals(name)) {
				sendString(exchange, "");
				return;
			}
			if ("getPhoneSoftVersion".equals(name) || "getPadSoftVersion".equals(name)) {
				sendString(exchange, versionJson());
				return;
			}
		} else if ("GET".equals(method) && path.startsWith(FILE_PATH)) {
			log(method + " " + path);
			String name = URLDecoder.decode(path.substring(FILE_PATH.length()), "UTF-8");
			File file = new File(currentFolder(), name);
			if (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && file.isFile() && !VERSION_FILE.equals(name)) {
				exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				exchange.sendResponseHeaders(200, file.length());
				OutputStream out = exchange.getResponseBody();
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				return;
			}
		} else {
			log(method + " " + path);
		}
		exchange.sendResponseHeaders(404, -1);
	}

	/** The version entry for the file in the update folder, or "" when none is published. */
	private static String versionJson() throws IOException {
		File folder = currentFolder();
		File apk = new File(folder, APK_NAME);
		String version = readVersion(new File(folder, VERSION_FILE));
		if (version == null || !apk.isFile()) {
			return "";
		}
		return "[{\"filePath\":\"" + jsonEscape(FILE_FOLDER + APK_NAME) + "\",\"version\":\"" + jsonEscape(version)
				+ "\",\"fileLength\":\"" + apk.length() + "\"}]";
	}

	/** First line of the file that is neither empty nor a # comment; null if there is none. */
	private static String readVersion(File file) throws IOException {
		if (!file.isFile()) {
			return null;
		}
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					return line;
				}
			}
		} finally {
			reader.close();
		}
		return null;
	}

	private static synchronized File currentFolder() {
		return updateFolder;
	}

	/** Answers as an .asmx method returning a string: one <string> element in a UTF-8 XML document. */
	private static void sendString(HttpExchange exchange, String text) throws IOException {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string>" + xmlEscape(text) + "</string>")
				.getBytes(UTF8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	private static String jsonEscape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		return bytes.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void log(String line) {
		System.out.println("WebServiceStub: " + line);
	}
}
