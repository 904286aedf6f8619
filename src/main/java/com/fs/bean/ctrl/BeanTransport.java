package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanHandlerInterface;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;

/**
 * 资料交换缓冲器。
 *
 */
@SuppressWarnings("all")
 public class BeanTransport extends VersionAdapter implements Serializable
 {
    protected GlobalBean globalBean = null;
    private BeanHandlerInterface beanSchema = null;
    private boolean success = false;
    private BeanDataInterface beanData = null;
    /**
     * Constructor for BeanTransport.
     */
    public BeanTransport(GlobalBean globalBean) {
        super(globalBean);
        // The global bean is kept here as well as passed to the superclass, so getGlobalBean and
        // getRelatable can read it.
        this.globalBean = globalBean;
    }

    public BeanTransport(GlobalBean globalBean, BeanDataInterface data) {
        super(globalBean);
        this.globalBean = globalBean;
        setData(data);
    }

    /**
     * Constructor for BeanTransport.
     * 
     * @param bean
     *            BeanHandlerInterface
     */
    public BeanTransport(GlobalBean globalBean, BeanHandlerInterface bean) {
        super(globalBean);
        this.globalBean = globalBean;
        setBean(bean);
    }

    /**
     * 清除变量。
     * 
     * @throws Throwable
     */
    protected void finalize() throws Throwable {
        globalBean = null;
        beanSchema = null;
        beanData = null;
        super.finalize();
    }

    /**
     * 清除目前的 trans bean . 
     */
    public void clear() {
        // Only the handler bean is cleared. The data object, the global bean and the success flag
        // remain.
        beanSchema = null;
    }

    public String fetchVersion() {
        return super.fetchVersion() + BeanTransport.class
            + "=$Revision: 1.4 $\n";
    }

    /**
     * 取得 {@link BeanHandlerInterface} .
     * 
     * @return BeanHandlerInterface
     */
    public BeanHandlerInterface getBean() {
        return beanSchema;
    }

    /**
     * 取得 {@link #beanData}. 
     * 
     * @return BeanDataInterface
     * @see #setData
     */
    public BeanDataInterface getData() {
        return beanData;
    }

    /**
     * 取得 {@link GlobalBean}. 
     * 
     * @return GlobalBean
     */
    public GlobalBean getGlobalBean() {
        return globalBean;
    }

    /**
     * {@inheritDoc}
     */
    public String getRelatable() {
        // Falls back to the superclass value when no global bean is held.
        return globalBean == null ? super.getRelatable() : globalBean
            .getRelatable();
    }

    /**
     * 是否成功执行 server 交办的交易项目。
     * 
     * @return boolean
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设定 {@link BeanHandlerInterface} .
     * 
     * @param beanSchema
     *            BeanHandlerInterface
     */
    public void setBean(BeanHandlerInterface beanSchema) {
        this.beanSchema = beanSchema;
    }

    /**
     * 设定 {@link BeanDataInterface} .
     * 
     * @param beanData
     *            BeanDataInterface
     */
    public void setData(BeanDataInterface beanData) {
        this.beanData = beanData;
    }

    /**
     * 是否成功执行交易项目。
     * 
     * @param success
     *            boolean
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 设定已成功执行 server 交办的交易项目。
     */
    public void success() {
        // The flag starts false and goes back to false only through setSuccess(false).
        setSuccess(true);
    }
 }
