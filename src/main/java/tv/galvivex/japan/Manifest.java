/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package tv.galvivex.japan;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="tv.galvivex.japan.gcm.permission.C2D_MESSAGE";
  }
}
