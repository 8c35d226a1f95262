package com.quametix.cashier;

import android.util.Log;

/**
 * Simple Log Utility Class.  
 */  
public class SFPayLog {      

  /**
   *  Defines available message types to be printed. 
   *  Defined in order of urgency (higher is more urgent).  
   *  
   */
  public enum DebugLevel {
	  /**
	   * The ids rise with urgency. A message is printed only when its level's id is at least the
	   * current debugLevel id, and SILENT blocks every level.
	   */
	  VERBOSE(0), DEBUG(1), INFO(2), WARNING(3), ERROR(4), SILENT(5);
	  public final int id;
	  
	  private DebugLevel(int _id) {
		  this.id = _id;
	  }
  
	  public int getValue() { return id; }
	  /**
	   * Returns 1, -1 or 0 from the id order, like compareTo. The wrappers below print when
	   * debugLevel.Compare(level) <= 0.
	   */
	  public int Compare(DebugLevel iLvl)
	  {
		  if (this.id > iLvl.getValue())
			  return 1;
		  else if (this.id < iLvl.getValue())
			  return -1;
		  else
			  return 0;
	  }
  }  
  
  // The debug level by default is verbose
  private static DebugLevel debugLevel = DebugLevel.VERBOSE;    
    
  /**
   * Static and unsynchronized, so the change applies to all callers in the process.
   */
  public static void setDebugLevel(DebugLevel iNewLevel)  
  {    
    debugLevel = iNewLevel;    
  }     
   
   
  /** Wrapper for {@link android.util.Log#v(String, String)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    */    
  public static void v(String iModule, String iMessage)  
  {    
    // VERBOSE is the lowest level, so this prints only when debugLevel is VERBOSE.
    if (debugLevel.Compare(DebugLevel.VERBOSE) <= 0)  
      Log.v(iModule, iMessage);  
  }    

  /** Wrapper for {@link android.util.Log#v(String, String, Throwable)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    *  @param iThrowException An exception for parsing and dumping into stdout/cat.  
    */    
  public static void v(String iModule, String iMessage, Throwable iThrowException)  
  {    
    if(debugLevel.Compare(DebugLevel.VERBOSE) <= 0)  
      Log.v(iModule, iMessage, iThrowException);  
  }    
   
  /** Wrapper for {@link android.util.Log#d(String, String)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    */    
  public static void d(String iModule, String iMessage)  
  {    
    if (debugLevel.Compare(DebugLevel.DEBUG) <= 0)  
      Log.d(iModule, iMessage);  
  }    
 
  /** Wrapper for {@link android.util.Log#d(String, String, Throwable)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    *  @param iThrowException An exception for parsing and dumping into stdout/cat.  
    */    
  public static void d(String iModule, String iMessage, Throwable iThrowException)  
  {    
    if (debugLevel.Compare(DebugLevel.DEBUG) <= 0)  
      Log.d(iModule, iMessage, iThrowException);  
  }    

  /** Wrapper for {@link android.util.Log#i(String, String)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    */    
  public static void i(String iModule, String iMessage)  
  {    
    if (debugLevel.Compare(DebugLevel.INFO) <= 0)  
      Log.i(iModule, iMessage);  
  }    
   
  /** Wrapper for {@link android.util.Log#i(String, String, Throwable)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    *  @param iThrowException An exception for parsing and dumping into stdout/cat.  
    */    
  public static void i(String iModule, String iMessage, Throwable iThrowException)  
  {    
    if (debugLevel.Compare(DebugLevel.INFO) <= 0)  
      Log.i(iModule, iMessage, iThrowException);  
  }    
    
  /** Wrapper for {@link android.util.Log#w(String, String)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    */  
  public static void w(String iModule, String iMessage)  
  {    
    if (debugLevel.Compare(DebugLevel.WARNING) <= 0)  
      Log.w(iModule, iMessage);  
  }    
 
  /** Wrapper for {@link android.util.Log#w(String, String, Throwable)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    *  @param iThrowException An exception for parsing and dumping into stdout/cat.  
    */  
  public static void w(String iModule, String iMessage, Throwable iThrowException)  
  {    
    if (debugLevel.Compare(DebugLevel.WARNING) <= 0)  
      Log.w(iModule, iMessage, iThrowException);  
  }    


  /** Wrapper for {@link android.util.Log#e(String, String)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    */  
  public static void e(String iModule, String iMessage)  
  {    
    // ERROR messages print at every level except SILENT.
    if (debugLevel.Compare(DebugLevel.ERROR) <= 0)  
      Log.e(iModule, iMessage);  
  }    
 
  /** Wrapper for {@link android.util.Log#e(String, String, Throwable)}.  
    *   
    *  @param iModule The module caller.  
    *  @param iMessage The message to print.  
    *  @param iThrowException An exception for parsing and dumping into stdout/cat.  
    */  
  public static void e(String iModule, String iMessage, Throwable iThrowException)  
  {    
    if (debugLevel.Compare(DebugLevel.ERROR) <= 0)  
      Log.e(iModule, iMessage, iThrowException);  
  }    

}
