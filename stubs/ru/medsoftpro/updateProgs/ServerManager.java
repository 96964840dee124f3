/* Stand-in for the maker's utility library (not available): written from this program's callers. */
/* Stands in for the client of the maker's update server, which cannot be reached from here. */
package ru.medsoftpro.updateProgs;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import javax.swing.JOptionPane;

/** Update client without a server: it never finds a newer version. */
public class ServerManager {

    private FrameVersion frame;
    /** Data the program hands over (version, program name, ...), by code. */
    private final Map<Integer, String> data = new HashMap<>();

    /** @param frame the main window; may be null */
    public ServerManager(FrameVersion frame, ProgramProperties props) {
        this.frame = frame;
    }

    public void setFrameParent(FrameVersion frame) {
        this.frame = frame;
    }

    public void putData(int code, String value) {
        data.put(code, value);
    }

    /** Background update check: there is no server, so nothing newer is found. */
    public void start() {
        Logger.getLogger(ServerManager.class.getName()).info("No update server; update check skipped");
    }

    public void startServerUpdate() {
        tellNoServer();
    }

    public void startServerForceUpdate() {
        tellNoServer();
    }

    private void tellNoServer() {
        JOptionPane.showMessageDialog(frame == null ? null : frame.getJFrame(),
                "Сервер обновлений недоступен. Обновление программы невозможно.", "Обновление",
                JOptionPane.INFORMATION_MESSAGE);
    }
}
