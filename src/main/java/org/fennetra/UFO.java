package org.fennetra;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.fennetra.gui.window.WMain;

/**
 * Launch the main window of the application.
 */
public final class UFO {
  /** Logger */
  public static final Logger LOG = Logger.getLogger(UFO.class.getName());

  private static final String CONFIG_SYNTAX = "-c";

  private static final Object VERBOSE = "-v";

  /** Stream discarding everything written to it */
  private static final PrintStream NO_STREAM = new PrintStream(
      new OutputStream() {
        @Override
        public void write(int b) throws IOException { /* nothing */}
      });

  /** Main window */
  private static WMain wmain;

  /** Diagram file to open at startup */
  private static File toOpen;

  /** Configuration file given on the command line */
  private static File configFile;

  private UFO() {
    // do nothing
  }

  /**
   * Executed when the application starts.
   * 
   * @param args
   *          "-v" for verbose output, "-c" followed by a configuration file,
   *          and the first other argument is the diagram file to open
   */
  public static void main(String[] args) {

    // Turns off Java2D's Direct3D pipeline; set before any Swing class is used.
    System.setProperty("sun.java2d.d3d", "false");

    boolean verbose = false;

    // verbose mode ?
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals(VERBOSE)) {
        verbose = true;
        break;
      }
    }

    // Done before WMain is built, so without "-v" all its console output, including the stack
    // traces below, is discarded.
    if (!verbose) {
      System.setOut(NO_STREAM);
      System.setErr(NO_STREAM);
    }

    // The window is built, configured and shown on the event thread, in this order, so no look
    // and feel is switched while another thread works on it.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        wmain = new WMain();
      }
    });

    boolean isConfigFile = false;
    boolean opened = false;

    // The argument after "-c" is always taken as the configuration file, even "-v". Only the first
    // other non-"-v" argument is opened; later ones are ignored.
    for (int i = 0; i < args.length; i++) {

      if (args[i].equals(CONFIG_SYNTAX)) {
        isConfigFile = true;
      } else if (isConfigFile) {

        configFile = new File(args[i]);
        // A missing configuration file is skipped without any message.
        if (configFile.exists()) {

          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                // Reads the static field when the task runs, so it sees the last value this loop
                // assigned.
                wmain.setConfigFile(configFile);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }

        isConfigFile = false;

      } else if (!opened && !args[i].equals(VERBOSE)) {
        // it is the diagram file
        toOpen = new File(args[i]);
        opened = true;

        if (toOpen.exists()) {

          SwingUtilities.invokeLater(new Runnable() {

            public void run() {
              try {
                wmain.openDiagram(toOpen);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        } else {
          LOG.severe(toOpen.getAbsolutePath() + " doesn't exist.");
        }
      }
    }

    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        wmain.setVisible(true);
      }
    });
  }

}
