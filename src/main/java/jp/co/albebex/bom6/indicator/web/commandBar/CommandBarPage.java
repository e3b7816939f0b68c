/*
 * Holds the command bar's state: type, id and address, shared across the subapplication, plus one
 * inline-style getter per icon that hides write actions from users without write permission.
 */
package jp.co.albebex.bom6.indicator.web.commandBar;

import jp.co.albebex.bom6.indicator.dto.LoginUserDto;

import org.seasar.framework.container.annotation.tiger.Binding;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;

public class CommandBarPage {

    /**
     * Filled in by the action's prerender and limited to 632 characters by the length validator.
     */
    @SubapplicationScope
    @Length(maximum = 632, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String address;

    /**
     * Type and id are read by the action's prerender to build the address.
     */
    @SubapplicationScope
    private String type;

    @SubapplicationScope
    private Long id;

    /**
     * May be absent, which is why each style getter checks for null before reading the permission.
     */
    @Binding
    private LoginUserDto loginUserDto;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Every icon getter follows the same rule: with no logged-in user or no write permission it
     * returns display: none, otherwise null so no inline style is applied.
     */
    public String getIconGroupStyle() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "display: none";
        }
        return null;
    }

    public String getIconInstanceStyle() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "display: none";
        }
        return null;
    }

    public String getIconActionStyle() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "display: none";
        }
        return null;
    }

    public String getIconImportStyle() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "display: none";
        }
        return null;
    }

    public String getIconCollectInstanceDataStyle() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "display: none";
        }
        return null;
    }

    public String getIconUserManagerStyle() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "display: none";
        }
        return null;
    }

    public String getIconLicenseCheckStyle() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "display: none";
        }
        return null;
    }

}
