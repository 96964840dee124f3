/*
 * Keeps two sets of settings, each loaded on demand from a UTF-8 properties file named by
 * getDefaultFileName: a per-user file in a folder under the APPDATA environment directory, and a
 * program file in the working directory. getInstance hands out one shared instance. Each getter
 * loads its file once into a cached Properties object and returns that same object, so callers
 * edit it in place and then call the matching update method to write it back. The user file is
 * created with empty CLIENT_CODE and CODE entries on first access, while a missing program file is
 * not created. Every I/O failure is logged and rethrown as a RuntimeException.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.medsoftpro.updateProgs.ProgramProperties;

/**
 * Обертка java.util.Properties для хранения настроек
 * Для пользователя используется файл options.dat, располагающийся в %APPDATA%\JavaApplications\TransportManager
 * Для программы — options.dat, располагающийся в текущей папке.
 */
public class OptionsStore implements ProgramProperties
{
    /**
     * Both stay null until their getter first runs; after that, the getters and the update methods
     * share these objects.
     */
    private Properties userProperties=null;
    private Properties programProperties=null;
    private String userFilePath,programFilePath;
    private static OptionsStore instance=null;

    /**
     * Both paths are fixed here from user.dir and APPDATA, joined with backslashes, so later
     * changes to those values are not picked up.
     */
    private OptionsStore() 
    {
        programFilePath=System.getProperty("user.dir")+"\\"+getDefaultFileName();
        userFilePath=System.getenv("APPDATA")+"\\JavaApplications\\TransportManager\\"+getDefaultFileName();
    }
    
    public static OptionsStore getInstance() 
    {
        // The instance is created on the first call, and every later call returns that same
        // instance.
        if (instance==null) instance=new OptionsStore();
        return instance;
    }
    
    public static String getDefaultFileName()
    {
        return "options.dat";
    }
    
    public String getUserFolder()
    {
        return System.getenv("APPDATA")+"\\JavaApplications\\TransportManager\\";
    }
    
    /**
     * 
     * @return Свойства пользователя
     */
    public Properties getUserProperties()
    {
        File f=new File(userFilePath);
        // On first access this creates the folder and an empty file, then calls itself. The
        // recursive call finds the file, loads it into userProperties and returns that object, so
        // the defaults below go into the cache and are written out at once.
        if (!f.exists()) //если файл не существует
        {
            f=new File(userFilePath);
            if (!f.exists()) 
					try
					{
	    //Сначала нужно создать папку, потом файл!
		    f.getParentFile().mkdirs();
		    f.createNewFile();
		} catch (IOException ex)
		{
		    Logger.getLogger(OptionsStore.class.getName()).log(Level.SEVERE, null, ex);
			 throw new RuntimeException(ex);
		}
            
            //инициализируем свойства
            Properties props=getUserProperties();
            props.put("CLIENT_CODE","");
            props.put("CODE","");
            
            updateUserProperties();
        }
        
        // This check runs on every call but loads only once, so edits made to the file on disk
        // afterwards are not re-read.
        if (userProperties==null)//читаем свойства из файла
        {
				userProperties=new Properties();
				try (BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(new File(userFilePath)),"UTF-8")))
				{
			userProperties.load(br);
				} catch (FileNotFoundException ex)
				{
				    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				} catch (UnsupportedEncodingException ex)
				{
							     Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				} catch (IOException ex)
				{
				    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				}
        }
        
        return userProperties;
    }
    /**
     * 
     * @return Свойства программы
     */
    public Properties getProgrammProperties()
    {
        if (programProperties==null)//читаем свойства из файла
        {
            programProperties=new Properties();
				// Unlike the user file, a missing program file is not created: the
				// FileNotFoundException is logged and rethrown as a RuntimeException.
				try (BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(new File(programFilePath)),"UTF-8")))
				{
			programProperties.load(br);
				} catch (FileNotFoundException ex)
				{
				    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				} catch (UnsupportedEncodingException ex)
				{
				    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				} catch (IOException ex)
				{
				    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				}
        }
        
        return programProperties;
    }
    
    /**
     * Записывает свойства в файл
     */
    public void updateUserProperties()
    {
        // Does nothing until getUserProperties has filled the cache. Otherwise it rewrites the
        // whole file from the cache, and Properties.store adds the Options header comment and a
        // timestamp line.
        if (userProperties!=null)
		  {
            try (BufferedWriter wr=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(userFilePath)),"UTF-8")))
				{
					userProperties.store(wr,"Options");
				} catch (IOException ex)
				{
				    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				}
		  }
    }
    
        public void updateProgrammProperties()
    {
        // Works like updateUserProperties but for the program file, and writes nothing if
        // getProgrammProperties was never called.
        if (programProperties!=null)
		  {
            try (BufferedWriter wr=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(programFilePath)),"UTF-8")))
				{
					programProperties.store(wr,"Options");
				} catch (IOException ex)
				{
				    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
					 throw new RuntimeException(ex);
				}
		  }
    }
}
