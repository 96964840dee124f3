/*
 * Builds an undecorated, fixed-layout splash window: a stack of styled labels placed over a
 * background image from the classpath, then sized and centred once the layout is complete. The
 * only runtime decision is whether the network-version caption is shown, taken from a fresh
 * ConnectionSettings when the frame is built. Labels are added before the image, so they paint
 * above it.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JLabel;

import ru.medsoftpro.util.NJlabel;

public final class AboutFrame extends JFrame
{

    public AboutFrame()
    {
        titleLabel = new NJlabel();
        networkVersionLabel = new NJlabel();
        versionLabel = new NJlabel();
        siteLabel = new NJlabel();
        emailLabel = new NJlabel();
        subtitleLabel = new NJlabel();
        splashIcon = new JLabel();

        // Closing this frame ends the whole application, not just the window. setUndecorated must
        // run before pack(), because pack() makes the frame displayable and decoration cannot
        // change after that.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setUndecorated(true);
        // Every child gets a fixed x, y, width and height; a width or height of -1 means the
        // component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setText("<html><p  style=\" text-shadow: 2px 2px;\"><strong><em><span style=\"color: #0000cd;\">v</span><span style=\"color: #000000;\">en</span><span style=\"color: #0000cd;\">d</span><span style=\"color: #000000;\">o</span><span style=\"color: #ff0000;\">r</span><span style=\"color: #000000;\">.example</span></em></span></strong></span></p><hnml>");
        // Style 2 is Font.ITALIC and style 0 is Font.PLAIN, as used throughout the file.
        titleLabel.setFont(new java.awt.Font("Serif", 2, 58)); // NOI18N
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 35, 410, -1));

        networkVersionLabel.setForeground(new java.awt.Color(10, 10, 10));
        networkVersionLabel.setText("Сетевая версия");
        networkVersionLabel.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        getContentPane().add(networkVersionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 200, 200, -1));

        versionLabel.setForeground(new java.awt.Color(2, 2, 118));
        versionLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        versionLabel.setText("ver. 1.0.29");
        versionLabel.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        getContentPane().add(versionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 153, 230, 30));

        siteLabel.setForeground(new java.awt.Color(245, 245, 245));
        siteLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        siteLabel.setText("https://vendor.example/");
        siteLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        getContentPane().add(siteLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 300, 220, -1));

        emailLabel.setForeground(new java.awt.Color(245, 245, 245));
        emailLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        emailLabel.setText("admin@vendor.example");
        emailLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        getContentPane().add(emailLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 330, 260, -1));

        subtitleLabel.setText("<html>Транспортная логистика медицинских грузов</html>");
        subtitleLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        subtitleLabel.setFont(new java.awt.Font("Tahoma", 0, 22)); // NOI18N
        getContentPane().add(subtitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 130, 300, 60));

        // The path is absolute from the classpath root; if the image is absent, getResource
        // returns null and building the ImageIcon fails, so the frame cannot be constructed.
        splashIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transportmanager/res/images/splash.jpg")));
        // Added last, so it has the highest child index and is painted first, beneath every label.
        // At its preferred size it sets the extent that pack() gives the frame.
        getContentPane().add(splashIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, -1));

        // SUtil.setCenter is called after pack(), so it sees the packed size rather than zero.
        pack();
        ru.medsoftpro.util.SUtil.setCenter(this);

    versionLabel.setText("");

        // Visibility is decided once here; later changes to the connection mode do not affect an
        // already built frame.
        ConnectionSettings cs = new ConnectionSettings();
        if (cs.isNetworkMode())
        {
            networkVersionLabel.setVisible(true);
        }
        else
        {
            networkVersionLabel.setVisible(false);
        }

    }
    private JLabel splashIcon;
    private NJlabel networkVersionLabel;
    private NJlabel titleLabel;
    public NJlabel versionLabel;
    private NJlabel siteLabel;
    private NJlabel emailLabel;
    private NJlabel subtitleLabel;
}
