/*
 * Keeps one shared record of the logged-in user and login mode, loaded on first use from
 * PreferencesStore under this class's name. saveCurrent writes it back. Only the login status and
 * user id are persisted, and the User object is reloaded from the database through
 * DatabaseQueries. When no user is available, getUser falls back to getAdmin, which creates and
 * saves an "admin" user if none exists.
 */
package transportmanager.utilities;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import transportmanager.entity.User;

import unnamed.DatabaseQueries;
import unnamed.PreferencesStore;
import unnamed.UserLevel;

public class CurrentUser implements Serializable {
    //  login status types
    public static final Integer LOGIN_PASS = 201;
    public static final Integer LOGIN_WITHOUT_PASS = 205;
    public static final Integer LOGIN_AUTO = 209;

    /**
     * Holds this value until getInstance replaces it with the stored status.
     */
    public Integer loginStatus = LOGIN_WITHOUT_PASS; //default
    public Integer userId = null;
    public User user = null;

    /**
     * Created on the first getInstance call and shared by every caller afterward.
     */
    private static CurrentUser instance = null;

    //  just names of persistent store keys
    private static final String LOGIN_STATUS = "LOGIN_STATUS";
    private static final String USER_ID = "USER_ID";


    private CurrentUser() {
    }
    
    public void setLoginStatus(Integer st) {
        loginStatus = st;
    }

    public Integer getLoginStatus() {
        return loginStatus;
    }
    
    
        
    public static CurrentUser getInstance() {
        if (instance == null) {
            instance = new CurrentUser();
            
            instance.setLoginStatus(PreferencesStore.getInt(CurrentUser.class.getName(), LOGIN_STATUS, LOGIN_WITHOUT_PASS));
            
            // A stored id that is absent reads back as 0, and that 0 is then passed to
            // findUserById like any other id.
            instance.userId = PreferencesStore.getInt(CurrentUser.class.getName(), USER_ID, 0);
            if (instance.userId != null) {
                instance.user = DatabaseQueries.findUserById(instance.userId);
            } else {
                instance.user = instance.getAdmin();
            }
        }
        return instance;
    }
    
    /**
     * Сохранение текущих настроек Программы Входа в постоянное хранилище
     */
    public static void saveCurrent() {
        // Does nothing if getInstance has never been called, so nothing is written before the
        // state is loaded.
        if (instance != null) {
            PreferencesStore.setInt(CurrentUser.class.getName(), LOGIN_STATUS, instance.loginStatus);
            PreferencesStore.setInt(CurrentUser.class.getName(), USER_ID, instance.userId);
        }
    }
        
        
    /**
     * Uses this thread's session from HibernateUtil and takes the first User whose surname is
     * 'admin'. If there is none, it builds one at PROGRAM_ADMIN level and saves it. The session is
     * not closed, so later calls on the same thread reuse it.
     */
    public User getAdmin() {
        Session session = HibernateUtil.openSession();
        Transaction tr = session.beginTransaction();
        List list = session.createQuery("select user from User as user where user.surname = 'admin'").list();
        tr.commit();
        User user = null;
        if (list != null && !list.isEmpty()) {
            user = (User) list.get(0);
        }
        if (user == null) {
            user = new User();
            user.setSurname("admin");
            user.setLevel(UserLevel.PROGRAM_ADMIN);
            user.setPassword("admin");
            DatabaseQueries.saveUser(user);    
        }
        return user;
    }
    
    /**
     * True for PROGRAM_ADMIN level or the surname "admin", whereas isAdmin checks only the
     * surname; both go through getUser and can therefore trigger the admin lookup.
     */
    public boolean isAdministrator() {
        if (getUser().getLevel().equals(UserLevel.PROGRAM_ADMIN) || getUser().getSurname().equals("admin")) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isAdmin() {
        if (getUser().getSurname().equals("admin")) {
            return true;
        } else {
            return false;
        }
    }
    
    public User getUser() {
        if (user != null) {
            return user;
        }
        user = getAdmin();
        return user;
    }
    
    /**
     * Sets the new password on the given object and saves it, but leaves the cached user field as
     * it was.
     */
    public void changePass(User usr, String newPass) {
        usr.setPassword(newPass);
        // usr is kept from an earlier session; a fresh one takes it back without clashing with
        // another copy of the same user already loaded in this thread's session.
        HibernateUtil.closeSession();
        DatabaseQueries.saveUser(usr);
        userId = usr.getId(); //только id пользователя запомнится в программе
    }
    
    /**
     * Keeps only the id and reloads the user from the database instead of keeping the passed
     * object; the admin fallback runs only when the id is null.
     */
    public void setUser(User user) {
        userId = user.getId(); //только id пользователя запомнится в программе
        if (instance.userId != null) {
            instance.user = DatabaseQueries.findUserById(instance.userId);
        } else {
            instance.user = instance.getAdmin();
        }
    }
        
        
        
        
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    }

}
