/*
 * A JAXB-bound request body that carries a ParameterUser. checkUser accepts it only when a user is
 * present with a non-empty name and at least one non-empty password, either encrypted or plain,
 * which is what the LoginAuthenticationUser constructor relies on.
 */
package jp.co.albebex.indicator.api.v1;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RequestBody {

    private ParameterUser user;

    public ParameterUser getUser() {
        return this.user;
    }

    public void setUser(ParameterUser user) {
        this.user = user;
    }

    public boolean checkUser() {
        if (this.user == null) {
            return false;
        }
        if (user.getName() == null || user.getName().isEmpty()) {
            return false;
        }
        if ((user.getPassword() == null || user.getPassword().isEmpty())
                && (user.getPassword_plain() == null || user.getPassword_plain().isEmpty())) {
            return false;
        }
        return true;
    }
}
