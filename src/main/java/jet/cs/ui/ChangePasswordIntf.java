package jet.cs.ui;

import java.awt.Frame;

/**
 * Does the password change that a change-password dialog collects; throwing keeps the dialog
 * open with the message shown.
 */
public interface ChangePasswordIntf {
    /**
     * @param owner the dialog's owner
     * @param loginName the user logged in (or the dialog's layout name)
     * @param userName the user typed
     */
    void changePassword(Frame owner, String loginName, String userName, String oldPassword, String newPassword, String confirmPassword) throws Exception;
}
