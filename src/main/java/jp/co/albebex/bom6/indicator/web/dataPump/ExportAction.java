/*
 * Serves the export screen's file download. prerender sets XML as the file type when none is
 * chosen. doFileDownload then writes one of two files straight into the HTTP response. For XML it
 * builds one AllSettingDto from the selectAll result of each of the six DAOs and writes it as
 * UTF-8 with Betwixt's BeanWriter. For CSV it writes the rows from GroupInstanceLogic as Shift_JIS
 * under a fixed Japanese header row. A successful write marks the JSF response complete, and any
 * failure is logged and shown as a faces error message.
 */
package jp.co.albebex.bom6.indicator.web.dataPump;

import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.internal.FacesMessageUtil;
import javax.servlet.http.HttpServletResponse;

import jp.co.albebex.bom6.indicator.dao.ActionDao;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dao.SettingDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dto.AllSettingDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.ExportTypeUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;
import org.supercsv.io.CsvMapWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * エクスポートする。
 *
 */
public class ExportAction {

    /** エクスポートぺージ */
    @Binding
    private ExportPage exportPage;

    /** レスポンス */
    @Binding
    private HttpServletResponse response;

    @Binding
    private UserDao userDao;
    @Binding
    private SettingDao settingDao;
    @Binding
    private InstanceGroupDao instanceGroupDao;
    @Binding
    private InstanceDao instanceDao;
    @Binding
    private ActionDao actionDao;
    @Binding
    private MailSettingDao mailSettingDao;

    @Binding
    private LoginUserDto loginUserDto;

    @Binding
    private GroupInstanceLogic groupInstanceLogic;

    /**
     * 初期化する。
     *
     * @return 次の画面
     */
    public Class<?> initialize() {
        // No setup is needed before the page is shown.
        return null;
    }

    /**
     * 画面を描画する前に何かする。
     *
     * @return 次の画面
     */
    public Class<?> prerender() {
        // Only an unset type gets the default, so a type already chosen on the page is kept.
        if (exportPage.getFileType() == null) {
            exportPage.setFileType(ExportTypeUtil.XML.getName());
        }
        return null;
    }

    /**
     * ファイルをダウンロードする。
     */
    public void doFileDownload() {
        ExportTypeUtil type = null;
        try {
            // An unknown name makes parse throw ParseException. The method then stops with an
            // invalid-parameter message that shows the field name and the rejected value, and
            // nothing is written to the response.
            type = ExportTypeUtil.parse(exportPage.getFileType());
        } catch (ParseException e) {
            Logger.getLogger(this.getClass()).error(e, e);
            FacesMessageUtil.addErrorMessage("error.invalid_parameter", new Object[]{"fileType", exportPage.getFileType()});
            return;
        }

        try {
            if (type == ExportTypeUtil.XML) {
                // The name carries a timestamp to the second: IndicatorSetting_, then 14 digits,
                // then .xml.
                String fileName = new StringBuilder("IndicatorSetting_").append(
                        new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append(".xml").toString();
                response.setContentType("application/xml");
                // The name has only letters, digits, underscore and dot, so URL encoding leaves it
                // as it is.
                response.setHeader("content-disposition", new StringBuilder("attachment;filename=\"").append(
                                    URLEncoder.encode(fileName, "UTF-8")).append("\"").toString());

                // Bytes go straight to the servlet output stream, with no page around them.
                OutputStreamWriter writer = new OutputStreamWriter(response.getOutputStream(), "UTF-8");
                BeanWriter beanWriter = new BeanWriter(writer);
                AllSettingDto allDto = new AllSettingDto();
                // The version number is written into the XML alongside the data; 700 carries the
                // mail-receive settings and passwords in the current scheme.
                allDto.setVersion(700L);
                // Every list is read in full into the DTO before anything is written, so the whole
                // dump is held in memory at once.
                allDto.setUserList(userDao.selectAll());
                allDto.setSettingList(settingDao.selectAll());
                allDto.setGroupList(instanceGroupDao.selectAll());
                allDto.setInstanceList(instanceDao.selectAll());
                allDto.setActionList(actionDao.selectAll());
                allDto.setMailSettingList(mailSettingDao.selectAll());
                beanWriter.write(allDto);
                // Closing flushes the buffered writer, so the end of the XML reaches the client.
                beanWriter.close();

                // The audit entry records the logged-in user's name and IP, and is written only
                // after the file has been written.
                SystemLogUtil.information("", BomMessageUtil.getDetail("information.setting_export_xml",
                                                    loginUserDto.getUserNameIp()));
            } else if (type == ExportTypeUtil.CSV) {
                // The rows are fetched before any header is set, so a failure here leaves the
                // response untouched and ends in the error message.
                List<Map<String, String>> instanceList = groupInstanceLogic.getCsvInstanceList();
                String fileName = new StringBuilder("InstanceList_").append(
                        new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append(".csv").toString();
                response.setContentType("application/octet-stream");
                response.setHeader("content-disposition", new StringBuilder("attachment;filename=\"").append(
                                                    fileName).append("\"").toString());

                // The Excel preference writes comma-separated, double-quoted fields with CRLF line
                // ends.
                CsvMapWriter csvWriter = new CsvMapWriter(
                                new OutputStreamWriter(response.getOutputStream(), "Shift_JIS"),
                                CsvPreference.EXCEL_PREFERENCE);
                // These strings are both the header row and the keys used to look up each value,
                // so the logic's row maps must use exactly these keys. Other keys in a map are not
                // written.
                String[] headers = new String[]{"グループパス", "表示名", "コンピューター名",
                    "ポート番号", "インスタンス種別", "インスタンスID", "前回のステータス", "前回の実施時刻",
                    "ポーリング設定"};
                csvWriter.writeHeader(headers);
                for (Map<String, ?> map : instanceList) {
                    csvWriter.write(map, headers);
                }
                // Closing flushes the Shift_JIS writer, so the last rows are sent.
                csvWriter.close();

                SystemLogUtil.information("", BomMessageUtil.getDetail("information.setting_export_csv",
                                                    loginUserDto.getUserNameIp()));
            }

            // Tells JSF to skip rendering, so no page markup is added after the file content.
            FacesContext.getCurrentInstance().responseComplete();
        } catch (Exception e) {
            // Any DAO, encoding or I/O failure ends here, and the exception text goes into the
            // user message.
            Logger.getLogger(this.getClass()).error(e, e);
            FacesMessageUtil.addErrorMessage("error.cannot_create_file", new Object[]{e.getMessage()});
        }
    }
}
