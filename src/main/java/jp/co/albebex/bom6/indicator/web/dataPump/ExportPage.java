/*
 * Carries the export file type chosen on the page as an ExportTypeUtil name. @Required makes the
 * field mandatory when the page is submitted.
 */
package jp.co.albebex.bom6.indicator.web.dataPump;

import org.seasar.teeda.extension.annotation.validator.Required;

/**
 * エクスポートページ
 *
 */
public class ExportPage {

    /** ファイルタイプ */
    @Required
    private String fileType;

    // getter/setter
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
