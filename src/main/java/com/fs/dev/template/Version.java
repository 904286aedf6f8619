package com.fs.dev.template;

import com.fs.interfaces.VersionDefinitionInterface;

public class Version
	implements VersionDefinitionInterface
{
	// Override
	/**
	 * @see com.fs.interfaces.VersionDefinitionInterface#fetchDefinition()
	 */
	@Override
	public String fetchDefinition()
	{
		StringBuilder buffer = new StringBuilder();
		// Every entry line ends with a newline; the first is the class's toString, e.g. "class
		// com.fs.dev.template.Version".
		buffer.append(new StringBuilder().append(Version.class).append("\n").toString());
		buffer.append("FS-20111007-102627 : Initial definition by implement com.fs.interfaces.VersionDefintionInterface\n");
		// The tab indent marks a continuation of the entry above.
		buffer.append("\t\t\t\tModified ThreadingTemplate class\n");
		return buffer.toString();
	}

	// Override
	/**
	 * @see com.fs.interfaces.VersionDefinitionInterface#fetchVersion()
	 */
	@Override
	public String fetchVersion()
	{
		return new StringBuilder().append(Version.class).append("=$Revision: 1.0 $\n").toString();
	}
}
