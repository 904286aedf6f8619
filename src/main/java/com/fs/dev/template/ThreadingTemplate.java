package com.fs.dev.template;

import com.fs.dev.bean.ThreadAdapter;
import com.fs.interfaces.VersionDefinitionInterface;

/**
 * A thread whose start is idempotent; subclasses put their work in run.
 */
public class ThreadingTemplate
	extends ThreadAdapter
	implements VersionDefinitionInterface
{
	private boolean starting = false;

	// API
	public ThreadingTemplate()
	{
		this("ThreadingTemplate");
	}

	public ThreadingTemplate(String name)
	{
		super(name);
	}

	public ThreadingTemplate(ThreadGroup group, String name)
	{
		super(group, name);
	}

	// Interface
	/**
	 * @see com.fs.interfaces.VersionDefinitionInterface#fetchDefinition()
	 */
	@Override
	public String fetchDefinition()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append(ThreadingTemplate.class).append("\n");
		buffer.append("FS-20111007-102424 : Initial definition by implement com.fs.interfaces.VersionDefintionInterface.\n");
		return buffer.toString();
	}

	// Interface
	/**
	 * @see com.fs.interfaces.VersionDefinitionInterface#fetchVersion()
	 */
	@Override
	public String fetchVersion()
	{
		// Yields "class com.fs.dev.template.ThreadingTemplate=$Revision: 1.0 $" followed by a
		// newline.
		return new StringBuilder().append(ThreadingTemplate.class).append("=$Revision: 1.0 $\n").toString();
	}

	// API
	public String getInformation()
	{
		return null;
	}

	// API
	public boolean isAlreadyStarted()
	{
		return starting;
	}

	// API
	/**
	 * Relates the given template to this one, ignoring null and itself.
	 */
	protected void obtain(ThreadingTemplate template)
	{
		if (template == null)
		{
			return;
		}
		if (template == this)
		{
			return;
		}
		this.setRelatable(template);
	}

	// Implements : Runnable
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
	}

	// Overrides
	/**
	 * @see java.lang.Thread#start()
	 */
	@Override
	public synchronized void start()
	{
		// A second start returns silently instead of letting Thread throw
		// IllegalThreadStateException.
		if (this.isAlreadyStarted())
		{
			return;
		}
		super.start();
		// Set only after super.start() returns, so a start that throws leaves the flag false.
		starting = true;
	}
}
