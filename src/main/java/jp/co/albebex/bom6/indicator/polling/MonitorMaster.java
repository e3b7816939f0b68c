/*
 * Servlet whose init starts the polling side of the application and whose destroy stops it. init
 * sets a JVM-wide SAX parser factory property and initializes the polling helper. Only then does
 * it initialize and start the MonitorMasterWorker singleton. destroy asks that worker to stop and
 * waits for it to end before the servlet is torn down.
 */
package jp.co.albebex.bom6.indicator.polling;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import jp.co.albebex.bom6.indicator.soap.BomHelperWraper;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.log4j.Logger;

/**
 * <p>{@link MonitorMaster} クラスは、ポーリング機能のエントリクラスです。</p>
 * <p>起動時に、ポーリング・ヘルパーを初期化し、 {@link MonitorMasterWorker} を動作させます。</p>
 */
public class MonitorMaster extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * <p>{@inheritDoc}</p>
     * <p>MonitorMaster では、{@link javax.xml.parsers.SAXParserFactory} に"com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl"をセットし、
     * {@link BomHelperWraper#fnBomHelperInit()} を呼び出し初期化する。
     * その後 {@link MonitorMasterWorker} を初期化・起動し、「システムログ」に開始を出力する。</p>
     *
     * @see javax.servlet.GenericServlet#init()
     */
    @Override
    public void init() throws ServletException {
       // SAXParserFactory の実装を指定
       System.setProperty("javax.xml.parsers.SAXParserFactory",
       "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl");

       /** ポーリング・ヘルパーの初期化 */
       int nRet = BomHelperWraper.INSTANCE.fnBomHelperInit();
       // 実行エラーだった場合には例外を発行
       if( 0 != nRet ) {
           // A nonzero code aborts init before the worker is started. The code is shown in hex, so
           // 255 becomes "fnBomHelperInit[FF]".
           throw new RuntimeException(String.format("fnBomHelperInit[%X]", nRet));
       }

       super.init();

       // The worker is initialized before start, so its setup is done before it begins running.
       MonitorMasterWorker.getInstance().initialize();
       MonitorMasterWorker.getInstance().start();
       SystemLogUtil.information("", BomMessageUtil.getDetail("information.starting_system"));
    }

    /**
     * <p>{@inheritDoc}</p>
     * <p> MonitorMaster では、「システムログ」に停止を出力し、{@link MonitorMasterWorker} を停止する。</p>
     *
     * @see javax.servlet.GenericServlet#destroy()
     */
    @Override
    public void destroy() {
        SystemLogUtil.information("", BomMessageUtil.getDetail("information.shutdown_system"));

        MonitorMasterWorker.getInstance().setRunning(false);
        try {
          // join blocks until the worker ends. If the wait is interrupted, the interruption is
          // logged and shutdown continues without waiting further.
          MonitorMasterWorker.getInstance().join();
        }
        catch (InterruptedException e) {
          Logger.getLogger(getClass()).fatal(e, e);
        }
        super.destroy();
    }
}
