/*
 * Edits a delimited key/value text file during install or uninstall, driven by installer
 * variables. install reads the settings and numbered property/action pairs through readVariables,
 * writes them to the uninstall log, then runs doWork. uninstall first replays those logged values
 * through readDataInput and falls back to the current variables. doWork reads the file into the
 * data list, applies each set, delete, prepend or append in order through updateProperties, and
 * backs the file up and writes it back only when something changed. The fields are state shared
 * between the readers and doWork, so one reader must fill them before doWork runs.
 */
package com.sybase.ia.common;

import com.sybase.ia.IALog;
import com.sybase.ia.SybaseFileUtil;
import com.sybase.ia.Util;
import com.sybase.ia.common.lang.CommonResourceGetter;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ModifyASCIIFile extends CustomCodeAction
{
   /**
    * String constants
    */
   private static final String SET         = "set";

   private static final String DELETE      = "delete";

   private static final String PREPEND     = "prepend";

   private static final String APPEND      = "append";

   /**
    * The activeIn values are compared case-insensitively, and an empty activeIn runs the task in
    * both phases.
    */
   private static final String INSTALL     = "install";

   private static final String UNINSTALL   = "uninstall";

   /**
    * Object variables
    */
   private IALog               iaLog       = null;

   /**
    * Instance variables
    */
   private String              asciiFile   = "";

   /**
    * Only its first character is used to find the split point in existing lines, but the whole
    * string is written between key and value when a line is built; readVariables defaults it to
    * '='.
    */
   private String              delimiter   = "";

   private boolean             doBackup    = true;

   private String              commentChars = "";      // characters used for comments

   private String              activeIn    = "";

   /**
    * keyList, valueList and actionList are parallel lists: entry i of each forms one edit, and the
    * edits are applied in index order.
    */
   private ArrayList           keyList     = new ArrayList();

   private ArrayList           valueList   = new ArrayList();

   private ArrayList           actionList  = new ArrayList();

   /**
    * Lines of the target file as read by readASCIIFile; updateProperties edits this list in place
    * and writeASCIIFile writes it out whole.
    */
   private ArrayList           data        = new ArrayList();

   public ModifyASCIIFile()
   {
   }

   public void install (InstallerProxy installerProxy) throws InstallException
   {
      iaLog = new IALog ((CustomError) installerProxy.getService (CustomError.class));
      // The variables are read before anything is logged or changed, so a missing file name, an
      // invalid action, a bad property format or an invalid activeIn stops the install as fatal.
      if (!readVariables ())
      {
         throw new FatalInstallException ("Can not proceed to modify '" + asciiFile + "' file.");
      }

      // Log parsed data and actually write the data to log file.
      //
      try
      {
         // The write order here (five header strings, then key, value and action for each edit,
         // each prefixed with '#') must match the order in which readDataInput reads them back
         // during uninstall.
         DataOutput output = installerProxy.getLogOutput ();
         output.writeUTF ("#" + asciiFile);
         output.writeUTF ("#" + delimiter);
         output.writeUTF ("#" + String.valueOf (doBackup));
         output.writeUTF ("#" + commentChars);
         output.writeUTF ("#" + activeIn);
         for (int i = 0; i < keyList.size(); i++)
         {
            output.writeUTF ("#" + keyList.get (i).toString());
            output.writeUTF ("#" + valueList.get (i).toString());
            output.writeUTF ("#" + actionList.get (i).toString());
         }
      }
      catch (Exception e)
      {
         // A failure while logging does not stop the file edit.
         iaLog.log (97, e.toString());
      }

      // An empty activeIn means the edit runs in both install and uninstall.
      if ((activeIn.length() == 0) || activeIn.equalsIgnoreCase (INSTALL))
      {
         if (!doWork ())
         {
            // A failed edit is nonfatal, unlike missing or invalid settings.
            throw new NonfatalInstallException ("Failed to modify '" + asciiFile + "' file.");
         }
      }
      else
      {
         iaLog.log (-2, "ModifyASCIIFile.install(): Skip task.  activeIn=" + activeIn);
      }
   }

   public void uninstall (UninstallerProxy uninstallerProxy) throws InstallException
   {
      iaLog = new IALog ((CustomError) uninstallerProxy.getService (CustomError.class));

      // If no data can be read from the uninstall log, use current IA variable values
      //
      if (!readDataInput () && !readVariables ())
      {
         throw new FatalInstallException ("Can not proceed to modify '" + asciiFile + "' file.");
      }

      // This checks the activeIn value that was logged at install against the uninstall phase, so
      // an edit marked for install only is skipped here.
      if ((activeIn.length() == 0) || activeIn.equalsIgnoreCase (UNINSTALL))
      {
         if (!doWork ())
         {
            throw new NonfatalInstallException ("Failed to modify '" + asciiFile + "' file.");
         }
      }
      else
      {
         iaLog.log (-2, "ModifyASCIIFile.uninstall(): Skip task.  activeIn=" + activeIn);
      }
   }

   public String getInstallStatusMessage()
   {
      return (CommonResourceGetter.getString ("modify_ascii_file_title"));
   }

   public String getUninstallStatusMessage()
   {
      return (CommonResourceGetter.getString ("modify_ascii_file_title"));
   }

   //--------------------------------------------------------------
   //
   //  Private instance methods
   //
   //--------------------------------------------------------------
   private boolean doWork()
   {
      // A missing file is created empty by readASCIIFile, so only a read error stops the work
      // here.
      if (!readASCIIFile ())
         return false;

      // When no edit changes anything, backup and write are skipped and the call still succeeds,
      // so an edit that changes nothing is not a failure.
      if (!updateProperties ())
      {
         iaLog.log (-2, "ModifyASCIIFile.doWork(): Nothing updated.");
         return true;
      }

      // The backup is taken just before writing, so it holds the file as it was before the edits.
      if (!doBackup ())
         return false;

      if (!writeASCIIFile ())
         return false;

      return true;
   }

   private boolean readVariables()
   {
      /*
       * ASCII file
       */
      asciiFile = installerProxy.substitute ("$MODIFY_ASCII_FILE_NAME$").trim();
      // Substituted values are trimmed, so a whitespace-only file name counts as not set.
      if (asciiFile.length() == 0)
      {
         iaLog.log (97, "ModifyASCIIFile.readVariables(): IA variable $MODIFY_ASCII_FILE_NAME$ is null.");
         return false;
      }
      iaLog.log (-2, "ModifyASCIIFile.readVariables(): $MODIFY_ASCII_FILE_NAME$=" + asciiFile);

      /*
       * Delimiter
       */
      delimiter = installerProxy.substitute ("$MODIFY_ASCII_FILE_DELIMITER$").trim();
      if (delimiter.length() == 0)
      {
         iaLog.log (-2, "ModifyASCIIFile.readVariables(): $MODIFY_ASCII_FILE_DELIMITER$ not specified; use '=' as default.");
         delimiter = "=";
      }
      else
      {
         iaLog.log (-2, "ModifyASCIIFile.readVariables(): $MMODIFY_ASCII_FILE_DELIMITER$=" + delimiter);
      }

      /*
       * Do backup
       */
      String tmp = installerProxy.substitute ("$MODIFY_ASCII_FILE_DO_BACKUP$").trim();
      // Only "true", in any case, enables the backup; an empty value or any other text disables
      // it.
      doBackup = Boolean.parseBoolean (tmp);
      iaLog.log (-2, "ModifyASCIIFile.readVariables(): $MODIFY_ASCII_FILE_DO_BACKUP$=" + String.valueOf (doBackup));
      
      /*
       * Comment chars
       */
      commentChars = installerProxy.substitute ("$MODIFY_ASCII_FILE_COMMENT_CHARS$").trim();
      // An empty commentChars means no line is treated as a comment.
      iaLog.log (-2, "ModifyASCIIFile.readVariables(): $MODIFY_ASCII_FILE_COMMENT_CHARS$=" + commentChars);
      
      /*
       * Active in
       */
      activeIn = installerProxy.substitute ("$MODIFY_ASCII_FILE_ACTIVE_IN$").trim();
      // Only an empty value, "install" or "uninstall" (in any case) is accepted.
      if ((activeIn.length() != 0) && !activeIn.equalsIgnoreCase (INSTALL) && !activeIn.equalsIgnoreCase (UNINSTALL))
      {
         iaLog.log (97, "ModifyASCIIFile.readVariables(): " + "$MODIFY_ASCII_FILE_ACTIVE_IN$ has invalid value '" + activeIn + "'.");
         return false;
      }
      iaLog.log (-2, "ModifyASCIIFile.readVariables(): $MODIFY_ASCII_FILE_ACTIVE_IN$=" + activeIn);

      /*
       * Read numbered "$MODIFY_ASCII_FILE_PROPERTY_n$" / "$MODIFY_ASCII_FILE_ACTION_n$" pairs
       * until one of them is empty.
       */
      String propertyValue;
      String actionValue;
      int propertyIndex = 1;
      // Pairs are read from index 1 upward, and the loop stops at the first index where either
      // variable is empty, so a gap ends the list: with _1 and _3 set but not _2, only _1 is read.
      while (true)
      {
         propertyValue = installerProxy.substitute ("$MODIFY_ASCII_FILE_PROPERTY_" + propertyIndex + "$").trim();

         actionValue = installerProxy.substitute ("$MODIFY_ASCII_FILE_ACTION_" + propertyIndex + "$").trim();

         if ((propertyValue.length() == 0) || (actionValue.length() == 0))
            break;

         if (!actionValue.equalsIgnoreCase (SET) && !actionValue.equalsIgnoreCase (DELETE) && !actionValue.equalsIgnoreCase (PREPEND) && !actionValue.equalsIgnoreCase (APPEND))
         {
            iaLog.log (97, "ModifyASCIIFile.readVariables(): " + "$MODIFY_ASCII_FILE_ACTION_" + propertyIndex + "$ has invalid value '" + actionValue + "'.");
            return false;
         }

         // position <= 0 rejects both a missing '=' and an empty key such as "=x". The split is
         // always at the first '=', whatever the delimiter, so "OPTS=a=b" gives key "OPTS" and
         // value "a=b".
         int position = propertyValue.indexOf ('=');
         if (position <= 0)
         {
            iaLog.log (97, "ModifyASCIIFile.readVariables(): " + "$MODIFY_ASCII_FILE_PROPERTY_" + propertyIndex + "$ is not in <key>=<value> format.");
            return false;
         }
         
         iaLog.log (-2, "ModifyASCIIFile.readVariables(): " + "$MODIFY_ASCII_FILE_PROPERTY_" + propertyIndex + "$=" + propertyValue);
         iaLog.log (-2, "ModifyASCIIFile.readVariables(): " + "$MODIFY_ASCII_FILE_ACTION_" + propertyIndex + "$=" + actionValue);
         

         keyList.add (propertyValue.substring (0, position).trim());
         valueList.add (propertyValue.substring (position + 1).trim());
         actionList.add (actionValue);

         propertyIndex++;
      }

      // An empty list is only a warning; doWork will then change nothing.
      if (keyList.size() == 0)
         iaLog.log (98, "ModifyASCIIFile.readVariables(): No action specified.");

      return true;
   }

   private boolean readDataInput()
   {
      DataInput input;
      String key, value, action;
      int lineCounter;

      try
      {
         // The log input holds what install wrote. If any of the five header reads fails, false is
         // returned and uninstall falls back to readVariables.
         input = uninstallerProxy.getLogInput();

         // Every logged string is prefixed with "#"; strip it.
         //
         asciiFile = input.readUTF().substring (1);
         delimiter = input.readUTF().substring (1);
         doBackup = Boolean.parseBoolean (input.readUTF().substring (1));
         commentChars = input.readUTF().substring (1);
         activeIn = input.readUTF().substring (1);
         iaLog.log (-2, "ModifyASCIIFile.readDataInput(): asciiFile=" + asciiFile);
         iaLog.log (-2, "ModifyASCIIFile.readDataInput(): delimiter=" + delimiter);
         iaLog.log (-2, "ModifyASCIIFile.readDataInput(): doBackup=" + String.valueOf (doBackup));
         iaLog.log (-2, "ModifyASCIIFile.readDataInput(): commentChars=" + commentChars);
         iaLog.log (-2, "ModifyASCIIFile.readDataInput(): activeIn=" + activeIn);

         lineCounter = 1;
      }
      catch (Exception e)
      {
         return false;
      }

      // Read key/value/action triples until the end of the log input.
      //
      try
      {
         // The loop has no end test: it ends when a read throws, for example at the end of the
         // logged data, and that exit is treated as success.
         while (true)
         {
            key = input.readUTF().substring (1);
            keyList.add (key);
            iaLog.log (-2, "ModifyASCIIFile.readDataInput(): " + String.valueOf (lineCounter) + " name=" + key);

            value = input.readUTF().substring (1);
            valueList.add (value);
            iaLog.log (-2, "ModifyASCIIFile.readDataInput(): " + String.valueOf (lineCounter) + " value=" + value);

            action = input.readUTF().substring (1);
            actionList.add (action);
            iaLog.log (-2, "ModifyASCIIFile.readDataInput(): " + String.valueOf (lineCounter) + " action=" + action);

            lineCounter++;
         }
      }
      catch (Exception e)
      {
         return true;
      }
   }

   private boolean readASCIIFile()
   {
      try
      {
         File f = new File (asciiFile);
         // A missing file is created empty so that set, prepend and append can add new lines to
         // it.
         if (!f.exists ())
         {
            iaLog.log (-2, "ModifyASCIIFile.readASCIIFile(): " + asciiFile + " does not exist.  Create empty file.");
            f.createNewFile ();
         }
               
         String[] lines = SybaseFileUtil.readAsciiFile (asciiFile);
         // The lines are copied into an ArrayList because Arrays.asList is fixed-size, and
         // updateProperties removes and adds lines.
         data = new ArrayList (Arrays.asList (lines));
         return true;
      }
      catch (Exception e)
      {
         iaLog.log (97, "ModifyASCIIFile.readASCIIFile(): " + e.toString());
         return false;
      }
   }

   private boolean doBackup()
   {
      if (!doBackup)
         return true;

      try
      {
         // If there is no original file, we don't need backup
         File f = new File (asciiFile);
         if (!f.exists ())
            return true;

         String backupFile = Util.getBackupFileName (asciiFile);
         iaLog.log (-2, "ModifyASCIIFile.doBackup(): Backup file " + asciiFile + " to " + backupFile);
         SybaseFileUtil.copyFile (asciiFile, backupFile, true);

         return true;
      }
      catch (Exception e)
      {
         iaLog.log (97, e.toString());
         return false;
      }
   }

   private boolean updateProperties()
   {
      boolean changed = false;

      String key;
      String value;
      String action;
      String line;

      // Edits are applied one after another on the same data list, so a later edit sees the result
      // of an earlier one.
      for (int i = 0; i < keyList.size(); i++)
      {
         key = keyList.get (i).toString();
         value = valueList.get (i).toString();
         action = actionList.get (i).toString();

         iaLog.log (-2, "ModifyASCIIFile.updateProperties(): " + action);
         iaLog.log (-2, "ModifyASCIIFile.updateProperties(): " + key + "=" + value);

         boolean isNew = true;

         int dataIndex;
         for (dataIndex = 0; dataIndex < data.size(); dataIndex++)
         {
            // Get the line and skip empty lines
            //
            line = data.get (dataIndex).toString().trim();
            // Lines are trimmed only for matching. An empty line, or a line whose first character
            // is in commentChars, is passed over.
            if (line.length() == 0)
               continue;

            // Ignore comments.
            //
            if ((commentChars.length() > 0) && (commentChars.indexOf (line.charAt (0)) >= 0))
               continue;

            // Only the first character of delimiter locates the split, and a line that starts with
            // the delimiter has no key and is skipped.
            int position = line.indexOf (delimiter.charAt (0));
            if (position > 0)
            {
               String oldKey = line.substring (0, position).trim();
               String oldValue = line.substring (position + 1).trim();
               iaLog.log (-2, "ModifyASCIIFile.updateProperties(): oldKey=" + oldKey);

               // The key comparison is case-sensitive. Each action stops at the first matching
               // line, so only the first occurrence of a key is changed.
               if (key.equals (oldKey))
               {
                  isNew = false;

                  if (action.equalsIgnoreCase (SET))
                  {
                     // With delimiter '=', key PATH and value /b, the line "PATH = /a" becomes
                     // "PATH=/b", so the spacing around the delimiter is not kept.
                     iaLog.log (-2, "ModifyASCIIFile.updateProperties(): Replace '" + line + "' with '" + key + delimiter + value + "'.");
                     data.remove (dataIndex);
                     data.add (dataIndex, key + delimiter + value);
                     changed = true;
                     break;
                  }
                  else if (action.equalsIgnoreCase (DELETE))
                  {
                     iaLog.log (-2, "ModifyASCIIFile.updateProperties(): Delete '" + line + "'.");
                     data.remove (dataIndex);
                     changed = true;
                     break;
                  }
                  else if (action.equalsIgnoreCase (PREPEND))
                  {
                     // The new value is put directly before the old value with no separator: value
                     // "/b:" on old value "/a" gives "PATH=/b:/a".
                     iaLog.log (-2, "ModifyASCIIFile.updateProperties(): Prepend '" + key + delimiter + value + oldValue + "'.");
                     data.remove (dataIndex);
                     data.add (dataIndex, key + delimiter + value + oldValue);
                     changed = true;
                     break;
                  }
                  else if (action.equalsIgnoreCase (APPEND))
                  {
                     // The value is appended to the whole trimmed line, keeping its key and
                     // spacing: "PATH = /a" with value ":/c" becomes "PATH = /a:/c".
                     iaLog.log (-2, "ModifyASCIIFile.updateProperties(): Append '" + line + value + "'.");
                     data.remove (dataIndex);
                     data.add (dataIndex, line + value);
                     changed = true;
                  }
                  break;
               }
            }
         }

         // A key that is not found is added at the end as key, delimiter and value for set,
         // prepend and append alike; deleting a missing key changes nothing.
         if (isNew && !action.equalsIgnoreCase (DELETE))
         {
            iaLog.log (-2, "ModifyASCIIFile.updateProperties(): Set new '" + key + delimiter + value + "'.");
            data.add (key + delimiter + value);
            changed = true;
         }

      }
      return changed;
   }

   private boolean writeASCIIFile()
   {
      try
      {
         iaLog.log (-2, "ModifyASCIIFile.writeASCIIFile(): Write data to " + asciiFile);
         // Lines that no edit touched are written back as they were read, since matching trimmed
         // only a copy.
         String[] lines = (String[]) data.toArray (new String[0]);
         SybaseFileUtil.createAsciiFile (asciiFile, lines);
         return true;
      }
      catch (Exception e)
      {
         iaLog.log (-2, "ModifyASCIIFile.writeASCIIFile(): " + e.toString());
         return false;
      }
   }

}
