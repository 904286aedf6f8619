package com.fs.dev.util;

/**
 * Browser families reported by the agent parsers. OTHER and UNKNOWN are separate values.
 */
public enum Browser {

  /** Google Chrome */
  CHROME,
  /** Mozilla FireFox */
  FIREFOX,
  /** Microsoft InternetExplorer */
  MSIE,
  /** Opera */
  OPERA,
  /** Apple Safari */
  SAFARI,
  /** Microsoft Edge */
  EDGE,
  /** Other */
  OTHER,
  /** Unknown */
  UNKNOWN;

}// End of enum
