/*
 * Starts an operating-system process from one command string, given as main's first argument or
 * passed to execute, optionally killing it right after launch.
 */
package com.fs.dev.exec;

import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

import java.io.IOException;
import java.io.Serializable;

public class ClientExec
	implements Serializable,
		VersionInterface {

	private boolean autoDestroy = false;

	public void execute(String cmd)
		throws IOException,
			InterruptedException {
		// exec splits the string on whitespace and does not wait for the process to finish.
		Process handle = Runtime.getRuntime().exec(cmd);
		if (isAutoDestroy()) {
			handle.destroy();
		}
	}

	public String fetchVersion() {
		return (new StringBuilder()).append(
			ClientExec.class).append("=$Revision: 1.1 $\n").toString();
	}

	public boolean isAutoDestroy() {
		return autoDestroy;
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			Console.out.println((new StringBuilder()).append(
				"USAGE : ").append(ClientExec.class).append(" command\n").toString());
			System.exit(0);
		}
		try {
			ClientExec run = new ClientExec();
			run.execute(args[0]);
		}
		catch (Throwable ex) {
			// Failures, such as an unknown program, are printed rather than rethrown.
			Console.out.print(ex);
		}
	}

	public void setAutoDestroy(boolean autoDestroy) {
		this.autoDestroy = autoDestroy;
	}

}
