package nl.nornemex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.standin.StandInServer;

/**
 * Starts the stand-in server (stubs/server) on 127.0.0.1 on a fresh copy of its data, points the
 * app's settings at it, and stops it afterwards. Use it as a JUnit rule, or call start and stop.
 */
public class StandIn extends ExternalResource {

	/** The server's own copy of stubs/server/data, which it reads and writes. */
	public File data;
	public StandInServer server;

	public void start() throws IOException {
		data = Files.createTempDirectory("standin").toFile();
		Path from = new File("stubs/server/data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
			}
		}
		server = new StandInServer(0, data);
		server.start();
		AppUtils.getPrefs().edit().putString("SettingsServiceUrl", server.getSettingsUrl()).commit();
	}

	public void stop() throws IOException {
		server.stop();
		try (Stream<Path> files = Files.walk(data.toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Override
	protected void before() throws IOException {
		start();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
