/*
 * Looks up statement objects by bean name in a Spring XML bean-definition file. Each lookup opens
 * the file through getInputStream and builds a fresh bean factory from it with getBeanFactory. It
 * then returns the bean under the primary name, or under the alternate name if the primary is not
 * defined. Beans that implement ResettleRelatableInterface get this factory set as their
 * relatable. The file name defaults to query_config.xml and can be changed with setConfigFile, or
 * through the query.file system property when the relatable constructor runs. main offers a
 * command-line way to print one bean and its SQL.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalConfig;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.ResettleRelatableInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.InputStreamResource;

public class QueryFactory extends VersionAdapter {

    /**
     * Default bean-definition file name, copied into each instance's configFile.
     */
    private static String QUERY_CONFIG = "query_config.xml";

    private String configFile = QUERY_CONFIG;
    /**
     * Read only by main, which passes it on as the bean name.
     */
    private String configName = null;

    public QueryFactory() {}

    /**
     * Only this constructor calls initialize, so the query.file system property has no effect on
     * instances built with the no-argument constructor.
     */
    public QueryFactory(RelatableInterface relatable) {
        super(relatable);
        initialize();
    }

    /**
     * -file replaces the config file name (the current one is the default) and -name selects the
     * bean. The lookup and printing happen only when -name is given.
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {
                QueryFactory factory = new QueryFactory();
                factory.setConfigFile(Arguments.getString(args, factory.getConfigFile(), "-file"));
                factory.setConfigName(Arguments.getString(args, null, "-name"));
                if (factory.getConfigName() != null) {
                    ExecuteStatement sql = factory.getExecuteStatementInterface(factory.getConfigName());
                    Console.out.println(new StringBuilder()
                            .append("result = ")
                            .append(sql)
                            .toString());
                    Console.out.println(new StringBuilder()
                            .append("sql = ")
                            .append(sql == null ? "" : sql.getSQL())
                            .toString());
                }
            } else {
                Console.out.println(new StringBuilder()
                        .append("USAGE : ")
                        .append(QueryFactory.class)
                        .toString());
                Console.out.println("\t-file\tconfig file name");
                Console.out.println("\t-name\tconfig bean name");
            }
        } catch (Exception ex) {
            Console.out.print(ex);
        }
    }

    /**
     * Each call builds a new DefaultListableBeanFactory with XML validation turned off. Bean
     * instances are therefore not shared between lookups. The stream is read once through an
     * InputStreamResource.
     */
    private BeanFactory getBeanFactory(InputStream is) throws Exception {
        InputStreamResource resource = new InputStreamResource(is);
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(factory);
        reader.setValidating(false);
        reader.loadBeanDefinitions(resource);
        return factory;
    }

    /**
     * A blank or missing query.file property leaves the current file name in place.
     */
    private void initialize() {
        String configfile = System.getProperty("query.file");
        if (configfile != null && configfile.trim().length() > 0) {
            setConfigFile(configfile);
        }
    }

    protected void finalize() throws Throwable {
        configFile = null;
        configName = null;
        super.finalize();
    }

    /**
     * Resolves the query.config system property the same way QueryConfig.reload does: a directory
     * gets the file name appended, and an existing file is opened directly. If opening fails, the
     * exception is printed and control falls through to GlobalConfig.getInputStream. The url
     * argument is used only by that fallback.
     */
    protected InputStream getInputStream(URL url) {
        String filename = getConfigFile();
        String propname = "query.config";
        String filedir = System.getProperty(propname);
        try {
            if (filedir != null) {
                File f = new File(filedir);
                if (f.exists()) {
                    if (f.isDirectory()) {
                        String fullfilename = new StringBuilder()
                                .append(filedir)
                                .append(System.getProperty("file.separator"))
                                .append(filename)
                                .toString();
                        return new FileInputStream(fullfilename);
                    }
                    return new FileInputStream(filedir);
                }
            }
        } catch (Exception ex) {
            Console.out.print(ex);
        }
        return GlobalConfig.getInputStream(filename, url);
    }

    public String fetchVersion() {
        return new StringBuilder()
                .append(super.fetchVersion())
                .append(StatementAdapter.class)
                .append("=$Revision: 1.0 $\n")
                .toString();
    }

    public String getConfigFile() {
        return configFile;
    }

    public String getConfigName() {
        return configName;
    }

    public EnquiryStatement getEnquiryStatementInterface(String beanName) throws Exception {
        return getEnquiryStatementInterface(beanName, null);
    }

    /**
     * If beanName is null, alterName becomes the primary name. The result is null when both names
     * are null, when no stream is found, or when neither name is defined. A bean that is not an
     * EnquiryStatement causes a ClassCastException.
     */
    public EnquiryStatement getEnquiryStatementInterface(String beanName, String alterName) throws Exception {
        if (beanName == null && alterName == null) return null;

        if (beanName == null) beanName = alterName;
        InputStream is = getInputStream(null);
        if (is == null) return null;

        BeanFactory factory = getBeanFactory(is);
        if (factory.containsBean(beanName)) {
            Object object = factory.getBean(beanName);
            if (object instanceof ResettleRelatableInterface) {
                ((ResettleRelatableInterface) object).setRelatable(this);
            }
            return (EnquiryStatement) object;
        }

        if (alterName != null && factory.containsBean(alterName)) {
            Object object = factory.getBean(alterName);
            if (object instanceof ResettleRelatableInterface) {
                ((ResettleRelatableInterface) object).setRelatable(this);
            }
            return (EnquiryStatement) object;
        }

        return null;
    }

    public ExecuteStatement getExecuteStatementInterface(String beanName) throws Exception {
        return getExecuteStatementInterface(beanName, null);
    }

    /**
     * Resolution works as in getEnquiryStatementInterface, but the bean is cast to
     * ExecuteStatement, so a bean of another type throws ClassCastException.
     */
    public ExecuteStatement getExecuteStatementInterface(String beanName, String alterName) throws Exception {
        if (beanName == null && alterName == null) return null;

        if (beanName == null) beanName = alterName;
        InputStream is = getInputStream(null);
        if (is == null) return null;

        BeanFactory factory = getBeanFactory(is);
        if (factory.containsBean(beanName)) {
            Object object = factory.getBean(beanName);
            if (object instanceof ResettleRelatableInterface) {
                ((ResettleRelatableInterface) object).setRelatable(this);
            }
            return (ExecuteStatement) object;
        }

        if (alterName != null && factory.containsBean(alterName)) {
            Object object = factory.getBean(alterName);
            if (object instanceof ResettleRelatableInterface) {
                ((ResettleRelatableInterface) object).setRelatable(this);
            }
            return (ExecuteStatement) object;
        }

        return null;
    }

    public void setConfigFile(String filename) {
        configFile = filename;
    }

    public void setConfigName(String name) {
        configName = name;
    }

}
