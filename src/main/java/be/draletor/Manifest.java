package be.draletor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names are prefixed with the application id, so each app gets its own.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "be.draletor.client.permission.C2D_MESSAGE";
  }
}
