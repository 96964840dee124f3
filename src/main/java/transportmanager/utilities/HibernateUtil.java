/*
 * Builds a single Hibernate SessionFactory when the class loads. It registers each annotated
 * entity and reads the standard configuration, and in network mode it applies properties from
 * ConnectionSettings. Sessions come either from the factory's current-session mechanism or from a
 * per-thread session that openSession creates once and reuses until closeSession discards it. A
 * setup failure is logged and rethrown as ExceptionInInitializerError, after which the class
 * cannot be used.
 */
package transportmanager.utilities;

import MKB.Disease;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

import transportmanager.entity.AnyData;
import transportmanager.entity.Car;
import transportmanager.entity.CarGroup;
import transportmanager.entity.Cargo;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.Destination;
import transportmanager.entity.Escort;
import transportmanager.entity.Group;
import transportmanager.entity.Institution;
import transportmanager.entity.Marker;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;
import transportmanager.entity.Ward;

import unnamed.ConnectionSettings;

public class HibernateUtil {

    private static SessionFactory sessionFactory;

    static {
        try {
            // Each entity must be registered here; a class left out is not mapped, and queries
            // that name it fail.
            AnnotationConfiguration config = new AnnotationConfiguration()
                    .addAnnotatedClass(AnyData.class)
                    .addAnnotatedClass(Car.class)
                    .addAnnotatedClass(Cargo.class)
                    .addAnnotatedClass(CargoPatient.class)
                    .addAnnotatedClass(CargoTeam.class)
                    .addAnnotatedClass(User.class)
                    .addAnnotatedClass(Escort.class)
                    .addAnnotatedClass(Institution.class)
                    .addAnnotatedClass(MemberTeam.class)
                    .addAnnotatedClass(Task.class)
                    .addAnnotatedClass(Trip.class)
                    .addAnnotatedClass(Ward.class)
                                .addAnnotatedClass(Group.class)
                     .addAnnotatedClass(Disease.class)
                .addAnnotatedClass(Destination.class)
                .addAnnotatedClass(CarGroup.class)
                    .addAnnotatedClass(Marker.class)        
                    ;
            // configure() reads hibernate.cfg.xml from the classpath; the network settings are
            // applied after it, so they override what the file set.
            config = config.configure();
            ConnectionSettings cs = new ConnectionSettings();
            if (cs.isNetworkMode()) {
                config = config.setProperties(cs.getProperties());
            }
            sessionFactory = config.buildSessionFactory();
        } catch (Throwable ex) {
            // Log the exception.
            Logger.getLogger(HibernateUtil.class.getName()).log(Level.SEVERE,
                    null, ex);
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Governed by the current-session context configured for the factory, and independent of the
     * ThreadLocal session below.
     */
    public static Session getCurrentSession() throws HibernateException {
        return sessionFactory.getCurrentSession();
    }
    //выносим объект сессии в делокальную переменную, чтобы можно было управлять при множественных запросах
    public static final ThreadLocal session = new ThreadLocal();

    /**
     * Returns the same Session for every call on one thread until closeSession is called, so
     * several queries share it.
     */
    public static Session openSession() throws HibernateException {
        Session s = (Session) session.get();
        // Open a new Session, if this Thread has none yet
        if (s == null) {
            s = sessionFactory.openSession();
            session.set(s);
        }
        return s;
    }

    public static void closeSession() throws HibernateException {
        Session s = (Session) session.get();
        // The slot is cleared before closing, so the next openSession on this thread opens a fresh
        // session even if close throws.
        session.set(null);
        if (s != null) {
            s.close();
        }
    }
    
    public static String getSessionStatus() {
        Session s = (Session) session.get();
        if (s == null) {
            return "Нет сессии";
        } else if (s.isOpen()) {
            return "Открыта";
        }
        // Reached when a session is stored for this thread but is no longer open.
        return "непонятно";
    }


}
