package com.fs.dev.exec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

/**
 * Bounds the test at 60 seconds, so a hung connection fails it instead of stalling the run.
 */
@Timeout(60)
class FileTransferTest {

	@Test
	void putsAFileAndGetsItBackByteForByte(@TempDir Path dir) throws Exception {
		Path home = Files.createDirectory(dir.resolve("home"));
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) {
			// The cast keeps the low eight bits, so values wrap: i = 37 gives 259, stored as 3.
			data[i] = (byte) (i * 7);
		}
		Files.write(dir.resolve("up.bin"), data);

		// FileTransfer has no port flag: it connects to the FTP port 21 of the host it is given
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftpuser");
		user.setPassword("ftppw");
		user.setHomeDirectory(home.toString());
		// WritePermission lets the user store files; without it the first put would be refused.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			// Ends with the separator because FileTransfer is given the folder and the file name
			// separately.
			String local = dir + File.separator;
			// -put sends the file named by -f from the -d folder and stores it under the -t name
			// in the user's home.
			Mains.run(FileTransfer::main, "-h", "127.0.0.1", "-u", "ftpuser", "-p", "ftppw", "-put", "-d", local, "-f", "up.bin", "-t", "stored.bin");
			assertArrayEquals(data, Files.readAllBytes(home.resolve("stored.bin")));

			// Without -put the transfer runs the other way: the remote file -t is saved as
			// down.bin in the local folder.
			Mains.run(FileTransfer::main, "-h", "127.0.0.1", "-u", "ftpuser", "-p", "ftppw", "-t", "stored.bin", "-d", local, "-f", "down.bin");
			assertArrayEquals(data, Files.readAllBytes(dir.resolve("down.bin")));

			// a refused login, a missing folder or file, and a refused store are failures, not successes
			String up = local + "up.bin";
			assertFalse(new FileTransfer("127.0.0.1").doPut(up, "ftpuser", "wrong", "", "bad.bin"));
			assertFalse(new FileTransfer("127.0.0.1").doPut(up, "ftpuser", "ftppw", "nodir", "bad.bin"));
			// The target name points into a folder that does not exist on the server, so the store
			// is refused.
			assertFalse(new FileTransfer("127.0.0.1").doPut(up, "ftpuser", "ftppw", "", "nodir/bad.bin"));
			assertFalse(Files.exists(home.resolve("bad.bin")));
			assertThrows(IOException.class, () -> new FileTransfer("127.0.0.1").ftpFile("stored.bin", "ftpuser", "wrong", local + "bad.bin"));
			// ftpFile reports a refused login or a missing remote file by throwing IOException
			// rather than through a result.
			assertThrows(IOException.class, () -> new FileTransfer("127.0.0.1").ftpFile("none.bin", "ftpuser", "ftppw", local + "bad.bin"));
			assertFalse(Files.exists(dir.resolve("bad.bin")));
		} finally {
			server.stop();
		}
	}
}
