package com.ca.arcserve.netware.common.util;

import com.novell.application.install.util.InstallLog;

import java.text.DateFormat;
import java.util.Date;

/**
 *
 * This class provides methods for logging messages.
 *
 *
 */
public class Logger
{

    /**
     * Static state shared by all callers; file output stays off until setFileLog(true, ...) is
     * called.
     */
    private static boolean m_LogToConsole = true;
    private static boolean m_LogToFile = false;
    private static InstallLog m_Log = null;
    /**
     * Size limit passed to createLogFile: 1024 * 1024 = 1048576 bytes.
     */
    private static int m_MaxFileSize = 1024 * 1024;
    private static boolean m_bOverWrite = false;
    private static String m_LogFileName = new String();
    private static boolean m_LogClosed = false;


    public static void init()
    {
        if (m_Log == null) {
            m_Log = new InstallLog(4, 10);
            if (m_Log == null)
                m_LogClosed = true;
        }
    }

    public void do_cleanup()
    {
        if (m_LogClosed == false)
            shutdown();

    }

    /**
     * Performs cleanup on the logger.
     */
    public static void shutdown()
    {
        // m_LogClosed makes a second call a no-op and stops file writes until setFileLog creates a
        // file of another name.
        if (m_Log != null && m_LogClosed == false) {
            m_Log.closeLogFile();
            m_LogClosed = true;
        }

    }

    public static void setConsoleLog(boolean flag)
    {
        m_LogToConsole = flag;

    }


    /**
     * Enables the error logging file.
     *
     * @param flag   If true, messages are also written to the log file.
     * @param dirName Directory of the log file.
     * @param name  Name of the log file.
     *
     */
    public static void setFileLog(boolean flag, String dirName, String name)
    {
        // init runs before the flag is set, so m_Log exists by the time file writes are enabled.
        init();

        m_LogToFile = flag;
        // The flag is updated first; a name equal, ignoring case, to the current one returns early
        // without creating the file again.
        if (name.equalsIgnoreCase(m_LogFileName))
            return;

        if (flag == true) {
            try {
                m_Log.createLogFile(dirName, name, m_MaxFileSize, m_bOverWrite);
                // The name is kept only once its file is created, and file writes go on to it.
                m_LogFileName = name;
                m_LogClosed = false;
            }
            catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
                // After a failed create, file writes are suppressed while console output goes on,
                // until a later create succeeds.
                m_LogClosed = true;
            }
        }
    }


    /**
     * Writes a given exception to the debug log.
     *
     * @param caller	The Object from which this method is called.
     * @param cause	The Thrown Object.
     *
     */
    public static void log(Object caller, Throwable cause)
    {
        // Fixed level 4 and tag 1.
        log(caller, 4, 1, cause);
    }



    /**
     * Writes the date and time followed by a given exception to the debug log.
     *
     * @param caller	The Object from which this method is called.
     * @param level  The level at which this message needs to be logged.
     * @param tag    The tag of the calling module.
     * @param cause	The Thrown Object.
     *
     */
    public static void log(Object caller, int level, int tag, Throwable cause)
    {

        String _msg = "";
        Date date = new Date(System.currentTimeMillis());

        _msg += DateFormat.getDateInstance().format(date) + " ";


        _msg += DateFormat.getTimeInstance().format(date);

        // The console gets the timestamp followed by the stack trace; the file gets them as two
        // separate entries.
        if (m_LogToConsole == true) {
            System.out.println(_msg);
            cause.printStackTrace();
        }


        if (m_LogToFile == true) {
            try {
                if (m_LogClosed == false) {
                    m_Log.writeLogFile(caller, level, tag, _msg);
                    m_Log.writeLogFile(caller, level, tag, cause);
                }
            }
            catch (Exception ex) {
                // Write failures are printed and never passed to the caller.
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        }



    }



    /**
     * Writes a given message to the debug log
     *
     * @param caller  The Object from which this method is called.
     * @param tag    The tag of the calling module.
     * @param msg    The message to be written.
     *
     */
    public static void log(Object caller, int tag, String msg)
    {
        // Fixed level 1.
        log(caller, 1, tag, msg);
    }




    /**
     * Writes a given message to the debug log
     *
     * @param caller  The Object from which this method is called.
     * @param level  The level at which this message needs to be logged.
     * @param tag    The tag of the calling module.
     * @param msg    The message to be written.
     *
     */
    public static void log(Object caller, int level, int tag, String msg)
    {
        // The message is prefixed as " <date> <time> ".
        String prefix = " ";
        Date date = new Date(System.currentTimeMillis());
        prefix += DateFormat.getDateInstance().format(date) + " ";

        prefix += DateFormat.getTimeInstance().format(date) + " ";

        msg = prefix + msg;

        if (m_LogToConsole == true) {
            System.out.println(msg);
        }

        if (m_LogToFile == true) {
            try {
                if (m_LogClosed == false)
                    m_Log.writeLogFile(caller, level, tag, msg);
            }
            catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        }



    }
}
