/*
 * Base of the version classes. It supplies the root fetchVersion and fetchDefinition text that
 * subclasses reach through super calls and extend with their own entries. Both constructors defer
 * to BeanAdapter, one of them with a parent.
 */
package com.fs.dev.version;

import com.fs.dev.Console;
import com.fs.dev.bean.BeanAdapter;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.VersionDefinitionInterface;

public class VersionAdapter extends BeanAdapter implements VersionDefinitionInterface {

  public VersionAdapter() {
    super();
  }

  public VersionAdapter(RelatableInterface parent) {
    super(parent);
  }

  @Override
  public String fetchDefinition() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(VersionAdapter.class).append("\n");
    buffer.append("FS-20111007-093040 : Implement method fetchDefinition in order to support new interface com.fs.interfaces.VersionDefinitionInterface.\n");
    return buffer.toString();
  }

  /**
   * {@inheritDoc}
   * @version $Revision: 1.1 $
   */
  public String fetchVersion() {
    return VersionAdapter.class + "=$Revision: 1.1 $\n";
  }

  public static void main(String args[]) {
    Console.out.println(VersionAdapter.class);
    VersionAdapter version = new VersionAdapter();
    Console.out.println(version.fetchVersion());
    Console.out.println(version.fetchDefinition());
  }

}
