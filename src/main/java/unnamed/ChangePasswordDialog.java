/*
 * Lets the logged-in user replace their password through a modal form with old, new and repeated
 * fields. All the work happens in the OK button's listener. It checks the old password against the
 * CurrentUser's stored value, then rejects a blank new password, then rejects a mismatched repeat.
 * Only when all three checks pass does it call changePass, persist through CurrentUser.saveCurrent
 * and close. Any failure shows a message and leaves the dialog open with the typed text intact.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

import ru.medsoftpro.util.SUtil;

import transportmanager.entity.User;
import transportmanager.utilities.CurrentUser;

public final class ChangePasswordDialog extends JDialog
{

    public ChangePasswordDialog(Window parent)
    {
        // DOCUMENT_MODAL blocks input to the parent's window hierarchy until this dialog is
        // disposed.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        oldPasswordField = new JPasswordField();
        oldPasswordLabel = new JLabel();
        titleLabel = new JLabel();
        newPasswordField = new JPasswordField();
        newPasswordLabel = new JLabel();
        repeatPasswordField = new JPasswordField();
        repeatPasswordLabel = new JLabel();
        okButton = new JButton();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Minimum and preferred sizes are equal and resizing is off, so the absolute positions
        // below always fit the 435x225 window.
        setMinimumSize(new Dimension(435, 225));
        setPreferredSize(new Dimension(435, 225));
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        oldPasswordField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(oldPasswordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 50, 300, -1));

        oldPasswordLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        oldPasswordLabel.setText("Старый пароль");
        getContentPane().add(oldPasswordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Смена пароля");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 130, 30));

        newPasswordField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(newPasswordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 90, 300, -1));

        newPasswordLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        newPasswordLabel.setText("Новый пароль");
        getContentPane().add(newPasswordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 90, 20));

        repeatPasswordField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(repeatPasswordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 120, 300, -1));

        repeatPasswordLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        repeatPasswordLabel.setText("Повтор пароля");
        getContentPane().add(repeatPasswordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 90, 20));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {

            // The checks run in a fixed order, and each failure returns before anything is saved.
            // Example: a wrong old password is reported even when the new fields are also empty.
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                CurrentUser currentUser = CurrentUser.getInstance();
                User user = currentUser.getUser();
                String oldPass = new String(oldPasswordField.getPassword());
                // A null stored password counts as a mismatch, so such a user can never pass this
                // step. MessageDigest.isEqual compares the UTF-8 bytes of both strings in full
                // rather than stopping at the first differing byte.
                if(user.getPassword() == null || !MessageDigest.isEqual(oldPass.getBytes(StandardCharsets.UTF_8), user.getPassword().getBytes(StandardCharsets.UTF_8)))
                {
                    SUtil.Msgbox(ChangePasswordDialog.this, "Введен неверный старый пароль!", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                String newPass = new String(newPasswordField.getPassword());
                String repeatPass = new String(repeatPasswordField.getPassword());

                // trim() is used only for the test. "   " is rejected, but " a " passes and is
                // later stored with its spaces, because newPass itself is not trimmed.
                if(newPass.trim().isEmpty()){
                   SUtil.Msgbox(ChangePasswordDialog.this, "Неверный формат нового пароля", JOptionPane.INFORMATION_MESSAGE);
                   return;
               }

                // The comparison is exact and case-sensitive, with no trimming.
                if(!newPass.equals(repeatPass))
                {
                    SUtil.Msgbox(ChangePasswordDialog.this, "Повторный пароль не совпадает с новым", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // The change is applied before saveCurrent(), so the saved state includes the new
                // password. dispose() comes last, so an exception in either call leaves the dialog
                // open.
                currentUser.changePass(user, newPass);
                CurrentUser.saveCurrent();
                dispose();
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 160, 180, -1));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 410, 10));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 410, 10));

        pack();
        // Placed after pack(), so centring over the parent uses the final size.
        setLocationRelativeTo(parent);
    }


    // Variables declaration - do not modify
    private JButton okButton;
    private JLabel oldPasswordLabel;
    private JLabel titleLabel;
    private JLabel newPasswordLabel;
    private JLabel repeatPasswordLabel;

    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JPasswordField newPasswordField;
    private JPasswordField repeatPasswordField;
    private JPasswordField oldPasswordField;

}
