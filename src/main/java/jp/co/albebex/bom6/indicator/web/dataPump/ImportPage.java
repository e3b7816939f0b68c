/*
 * Holds the file uploaded on the import screen, and the page requires write permission. The file
 * is @Required, and being page-scoped, it is kept while the same page stays open.
 */
package jp.co.albebex.bom6.indicator.web.dataPump;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.validator.Required;
import org.seasar.teeda.extension.util.UploadedFile;

/**
 * インポートページ
 *
 */
@PermissionWrite
public class ImportPage {

    /** インポートファイル */
    @PageScope
    @Required
    private UploadedFile importFile;

    // getter/setter
    public UploadedFile getImportFile() {
        return importFile;
    }

    public void setImportFile(UploadedFile importFile) {
        this.importFile = importFile;
    }
}
