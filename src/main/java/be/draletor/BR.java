/*
 * Gives each bindable property name a distinct int id as a public constant. The ids run without
 * gaps from 0 to 31, and the names after `_all` are in alphabetical order. Every constant is
 * `static final`, so code can use it as a compile-time key when it refers to a single property.
 */
package be.draletor;

public class BR {
  /**
   * Holds 0, the lowest id, kept apart from all 31 named properties so that it can stand for every
   * property at once.
   */
  public static final int _all = 0;

  public static final int activeServiceRequest = 1;

  public static final int carViewModel = 2;

  public static final int clientPaymentOption = 3;

  public static final int currentServiceLocation = 4;

  public static final int dateTime = 5;

  public static final int fontUtils = 6;

  public static final int fromLocation = 7;

  public static final int localService = 8;

  public static final int message = 9;

  public static final int messageTemplates = 10;

  public static final int outgoingServiceRequest = 11;

  public static final int parentViewModel = 12;

  public static final int payload = 13;

  public static final int problem = 14;

  public static final int promoCode = 15;

  public static final int rideEstimateViewModel = 16;

  public static final int searchViewModel = 17;

  public static final int selected = 18;

  public static final int serviceLocation = 19;

  public static final int serviceLocations = 20;

  public static final int serviceRequest = 21;

  public static final int serviceType = 22;

  public static final int state = 23;

  public static final int tieredCancellation = 24;

  public static final int title = 25;

  public static final int toLocation = 26;

  public static final int type = 27;

  public static final int user = 28;

  public static final int userPaymentOptions = 29;

  public static final int validationState = 30;

  public static final int viewModel = 31;
}
