/*
 * Fixed web page addresses on the app's site: home page, version notes, protocol, help and
 * experience help.
 */
package com.valvitor.utils;

public class WebUrls {

  public static final String INDEX = "http://www.app.example";
  public static final String VERSION = "http://www.app.example/m/version.html";
  public static final String PROTOCOL = "http://www.app.example/m/protocal.html";
  public static final String HELP = "http://www.app.example/m/help.html";
  public static final String EXPERIENCE_HELP = "http://www.app.example/m/iphone/charm_experience_help.html";

}
