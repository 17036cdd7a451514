/*
 * Maps layout resource ids and view tag strings to binding objects, and binding property ids to
 * property names, for the data binding runtime. getDataBinder turns a layout id into a
 * ViewDataBinding by calling the matching binding class's static bind method with the root view
 * and the binding component. getLayoutId resolves a root view's tag such as
 * "layout/activity_main_0" to that same layout id, so a caller that holds only a tagged view can
 * first get the id and then call getDataBinder. convertBrIdToString reads a fixed name table kept
 * in a lazily loaded nested holder. The class has no instance state, so all methods give the same
 * answer for the same input on any instance.
 */
package android.databinding;

import android.view.View;

/**
 * Maps layout ids and layout tags to their generated bindings.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 17;
  /**
   * The constructor does no setup because the mapping lives entirely in switch statements and a
   * static table, so creating several instances costs nothing and changes nothing.
   */
  public  DataBinderMapper() {
  }
  /**
   * Builds the binding for one inflated root view by picking the binding class from the layout id
   * and delegating to its static bind(view, component). For example, layoutId equal to
   * R.layout.activity_main returns ActivityMainBinding.bind(view, bindingComponent). Any id not
   * listed, including 0 from a failed getLayoutId lookup, falls out of the switch and yields null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Each case label is an R.layout constant, so a layout can only be matched here once its R
    // field exists; adding a layout means adding both a case here and a tag case in getLayoutId,
    // or lookups by tag will return 0 and this method will never see that id.
    switch(layoutId) {
                // Each case returns at once, so no case falls through into the next; the braces
                // only scope the case and carry no variables.
                case be.draletor.R.layout.activity_arrived: {
                      return be.draletor.databinding.ActivityArrivedBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_client_splash: {
                      return be.draletor.databinding.ActivityClientSplashBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_editprofile: {
                      return be.draletor.databinding.ActivityEditprofileBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_main: {
                      return be.draletor.databinding.ActivityMainBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_ontheway: {
                      return be.draletor.databinding.ActivityOnthewayBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_prebook_confirm: {
                      return be.draletor.databinding.ActivityPrebookConfirmBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_prebook_edit: {
                      return be.draletor.databinding.ActivityPrebookEditBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_problem_category_chooser: {
                      return be.draletor.databinding.ActivityProblemCategoryChooserBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_problem_chooser: {
                      return be.draletor.databinding.ActivityProblemChooserBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_problem_submitter: {
                      return be.draletor.databinding.ActivityProblemSubmitterBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_promocode: {
                      return be.draletor.databinding.ActivityPromocodeBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_ride_estimate_confirm: {
                      return be.draletor.databinding.ActivityRideEstimateConfirmBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_service_location_detail: {
                      return be.draletor.databinding.ActivityServiceLocationDetailBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_service_request_list: {
                      return be.draletor.databinding.ActivityServiceRequestListBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_start: {
                      return be.draletor.databinding.ActivityStartBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.activity_taxiincoming: {
                      return be.draletor.databinding.ActivityTaxiincomingBinding.bind(view, bindingComponent);
        }
                // Fragment layouts take the same path as activity layouts; the view passed in must
                // be the root of that fragment's inflated layout for the bind call to match its
                // expected structure.
                case be.draletor.R.layout.fragment_disconnect: {
                      return be.draletor.databinding.FragmentDisconnectBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.fragment_searching: {
                      return be.draletor.databinding.FragmentSearchingBinding.bind(view, bindingComponent);
        }
                // List row layouts are bound per row view, so this case runs once for each row
                // root handed in, each time producing a new binding object.
                case be.draletor.R.layout.list_row_message_template: {
                      return be.draletor.databinding.ListRowMessageTemplateBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.list_row_service_request: {
                      return be.draletor.databinding.ListRowServiceRequestBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_actual_price: {
                      return be.draletor.databinding.ViewActualPriceBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_car_selector: {
                      return be.draletor.databinding.ViewCarSelectorBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_driver_info: {
                      return be.draletor.databinding.ViewDriverInfoBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_favorite_button: {
                      return be.draletor.databinding.ViewFavoriteButtonBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_local_service: {
                      return be.draletor.databinding.ViewLocalServiceBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_location_picker: {
                      return be.draletor.databinding.ViewLocationPickerBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_map_overlay: {
                      return be.draletor.databinding.ViewMapOverlayBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_price_estimate_textview: {
                      return be.draletor.databinding.ViewPriceEstimateTextviewBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_price_textview: {
                      return be.draletor.databinding.ViewPriceTextviewBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_profile_image: {
                      return be.draletor.databinding.ViewProfileImageBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_promocode: {
                      return be.draletor.databinding.ViewPromocodeBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_ride_estimate_button: {
                      return be.draletor.databinding.ViewRideEstimateButtonBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_ride_summary: {
                      return be.draletor.databinding.ViewRideSummaryBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_scheduled_ride_picker: {
                      return be.draletor.databinding.ViewScheduledRidePickerBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_search: {
                      return be.draletor.databinding.ViewSearchBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_service_location_map: {
                      return be.draletor.databinding.ViewServiceLocationMapBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_service_location_price: {
                      return be.draletor.databinding.ViewServiceLocationPriceBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_service_location_tiered_cancellation: {
                      return be.draletor.databinding.ViewServiceLocationTieredCancellationBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_service_request_price: {
                      return be.draletor.databinding.ViewServiceRequestPriceBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_service_request_remarks: {
                      return be.draletor.databinding.ViewServiceRequestRemarksBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_service_type_info: {
                      return be.draletor.databinding.ViewServiceTypeInfoBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_service_type_info_item_view: {
                      return be.draletor.databinding.ViewServiceTypeInfoItemViewBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_speech_bubble: {
                      return be.draletor.databinding.ViewSpeechBubbleBinding.bind(view, bindingComponent);
        }
                case be.draletor.R.layout.view_user_payment_option: {
                      return be.draletor.databinding.ViewUserPaymentOptionBinding.bind(view, bindingComponent);
        }
                // The final case follows the same one-line pattern; the case order here is
                // alphabetical by layout name and has no effect on which case runs.
                case be.draletor.R.layout.view_user_rating: {
                      return be.draletor.databinding.ViewUserRatingBinding.bind(view, bindingComponent);
        }
      }
    // Reaching this line means the layout id matched no case, so callers must handle a null
    // binding instead of expecting an exception.
    return null;
  }
  /**
   * The variant for layouts with several root views returns null for every layout id, whatever the
   * array holds, so callers passing a View array never get a binding from this class.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }
  /**
   * Converts a root view tag of the form "layout/<name>_0" into its R.layout id, returning 0 both
   * for a null tag and for any tag not listed. Zero works as the not-found value because Android
   * never assigns 0 as a resource id.
   */
  int getLayoutId(String tag) {
    // The null check must come before hashCode, which would otherwise throw a NullPointerException
    // for an untagged view.
    if (tag == null) {
      return 0;
    }
    // Switching on the String hash jumps straight to one candidate case instead of comparing the
    // tag against every known string in turn; the equals call inside each case then confirms the
    // match, because two different strings can share a hash.
    final int code = tag.hashCode();
    switch(code) {
            // Each case value is the hashCode of the exact tag string tested inside it, so
            // renaming a layout changes the tag and needs a new case value here, not just a new
            // string.
            case -2111803667: {
                // If the hash matches but the text does not, as with a colliding string, the
                // equals test fails and the break below sends control to the final return 0.
                if(tag.equals("layout/view_user_rating_0")) {
                  return be.draletor.R.layout.view_user_rating;
                }
                // Breaking rather than returning keeps one not-found exit point at the end of the
                // method, shared by every case whose equals test fails.
                break;
              }
            case -1860555200: {
                if(tag.equals("layout/activity_taxiincoming_0")) {
                  return be.draletor.R.layout.activity_taxiincoming;
                }
                break;
              }
            case -1451124297: {
                if(tag.equals("layout/fragment_disconnect_0")) {
                  return be.draletor.R.layout.fragment_disconnect;
                }
                break;
              }
            case -1392348300: {
                if(tag.equals("layout/view_location_picker_0")) {
                  return be.draletor.R.layout.view_location_picker;
                }
                break;
              }
            case -1372684831: {
                if(tag.equals("layout/view_profile_image_0")) {
                  return be.draletor.R.layout.view_profile_image;
                }
                break;
              }
            case -1333459646: {
                if(tag.equals("layout/view_service_location_map_0")) {
                  return be.draletor.R.layout.view_service_location_map;
                }
                break;
              }
            case -1130568593: {
                if(tag.equals("layout/activity_problem_submitter_0")) {
                  return be.draletor.R.layout.activity_problem_submitter;
                }
                break;
              }
            case -977293375: {
                if(tag.equals("layout/view_driver_info_0")) {
                  return be.draletor.R.layout.view_driver_info;
                }
                break;
              }
            case -962296923: {
                if(tag.equals("layout/activity_editprofile_0")) {
                  return be.draletor.R.layout.activity_editprofile;
                }
                break;
              }
            case -925264274: {
                if(tag.equals("layout/view_price_textview_0")) {
                  return be.draletor.R.layout.view_price_textview;
                }
                break;
              }
            case -898629535: {
                if(tag.equals("layout/activity_client_splash_0")) {
                  return be.draletor.R.layout.activity_client_splash;
                }
                break;
              }
            case -883440455: {
                if(tag.equals("layout/activity_ontheway_0")) {
                  return be.draletor.R.layout.activity_ontheway;
                }
                break;
              }
            case -718688473: {
                // Long tags are handled exactly like short ones; only the hash picks the case, so
                // tag length has no bearing on lookup cost beyond computing the hash and the one
                // equals call.
                if(tag.equals("layout/view_service_location_tiered_cancellation_0")) {
                  return be.draletor.R.layout.view_service_location_tiered_cancellation;
                }
                break;
              }
            case -682392815: {
                if(tag.equals("layout/view_favorite_button_0")) {
                  return be.draletor.R.layout.view_favorite_button;
                }
                break;
              }
            case -410868028: {
                if(tag.equals("layout/list_row_message_template_0")) {
                  return be.draletor.R.layout.list_row_message_template;
                }
                break;
              }
            case -330183530: {
                if(tag.equals("layout/activity_problem_category_chooser_0")) {
                  return be.draletor.R.layout.activity_problem_category_chooser;
                }
                break;
              }
            case -311424401: {
                if(tag.equals("layout/view_price_estimate_textview_0")) {
                  return be.draletor.R.layout.view_price_estimate_textview;
                }
                break;
              }
            case -306536027: {
                if(tag.equals("layout/view_service_type_info_0")) {
                  return be.draletor.R.layout.view_service_type_info;
                }
                break;
              }
            case -116788031: {
                if(tag.equals("layout/fragment_searching_0")) {
                  return be.draletor.R.layout.fragment_searching;
                }
                break;
              }
            case 174027443: {
                if(tag.equals("layout/activity_arrived_0")) {
                  return be.draletor.R.layout.activity_arrived;
                }
                break;
              }
            case 391396546: {
                if(tag.equals("layout/activity_promocode_0")) {
                  return be.draletor.R.layout.activity_promocode;
                }
                break;
              }
            case 423753077: {
                // The "_0" suffix is part of the matched text, so a tag with any other suffix,
                // such as "_1", does not match this case and yields 0.
                if(tag.equals("layout/activity_main_0")) {
                  return be.draletor.R.layout.activity_main;
                }
                break;
              }
            case 442893693: {
                if(tag.equals("layout/view_local_service_0")) {
                  return be.draletor.R.layout.view_local_service;
                }
                break;
              }
            case 928034263: {
                if(tag.equals("layout/activity_service_location_detail_0")) {
                  return be.draletor.R.layout.activity_service_location_detail;
                }
                break;
              }
            case 977258195: {
                if(tag.equals("layout/activity_prebook_confirm_0")) {
                  return be.draletor.R.layout.activity_prebook_confirm;
                }
                break;
              }
            case 1002601825: {
                if(tag.equals("layout/activity_problem_chooser_0")) {
                  return be.draletor.R.layout.activity_problem_chooser;
                }
                break;
              }
            case 1093698430: {
                if(tag.equals("layout/view_actual_price_0")) {
                  return be.draletor.R.layout.view_actual_price;
                }
                break;
              }
            case 1143373272: {
                if(tag.equals("layout/view_promocode_0")) {
                  return be.draletor.R.layout.view_promocode;
                }
                break;
              }
            case 1404632976: {
                if(tag.equals("layout/view_car_selector_0")) {
                  return be.draletor.R.layout.view_car_selector;
                }
                break;
              }
            case 1541585655: {
                // This tag begins with the text of the "layout/view_service_type_info_0" tag minus
                // its suffix, yet the two land in different cases because the full strings differ
                // and so do their hashes; no prefix matching happens anywhere.
                if(tag.equals("layout/view_service_type_info_item_view_0")) {
                  return be.draletor.R.layout.view_service_type_info_item_view;
                }
                break;
              }
            case 1588449455: {
                if(tag.equals("layout/view_service_location_price_0")) {
                  return be.draletor.R.layout.view_service_location_price;
                }
                break;
              }
            case 1642813832: {
                if(tag.equals("layout/view_ride_estimate_button_0")) {
                  return be.draletor.R.layout.view_ride_estimate_button;
                }
                break;
              }
            case 1697000406: {
                if(tag.equals("layout/activity_ride_estimate_confirm_0")) {
                  return be.draletor.R.layout.activity_ride_estimate_confirm;
                }
                break;
              }
            case 1818204840: {
                if(tag.equals("layout/activity_start_0")) {
                  return be.draletor.R.layout.activity_start;
                }
                break;
              }
            case 1822017049: {
                if(tag.equals("layout/activity_prebook_edit_0")) {
                  return be.draletor.R.layout.activity_prebook_edit;
                }
                break;
              }
            case 1849423246: {
                if(tag.equals("layout/view_search_0")) {
                  return be.draletor.R.layout.view_search;
                }
                break;
              }
            case 1900859253: {
                if(tag.equals("layout/list_row_service_request_0")) {
                  return be.draletor.R.layout.list_row_service_request;
                }
                break;
              }
            case 1984243604: {
                if(tag.equals("layout/activity_service_request_list_0")) {
                  return be.draletor.R.layout.activity_service_request_list;
                }
                break;
              }
            case 1985530175: {
                if(tag.equals("layout/view_scheduled_ride_picker_0")) {
                  return be.draletor.R.layout.view_scheduled_ride_picker;
                }
                break;
              }
            case 1993478181: {
                if(tag.equals("layout/view_speech_bubble_0")) {
                  return be.draletor.R.layout.view_speech_bubble;
                }
                break;
              }
            case 2018346718: {
                if(tag.equals("layout/view_user_payment_option_0")) {
                  return be.draletor.R.layout.view_user_payment_option;
                }
                break;
              }
            case 2040070597: {
                if(tag.equals("layout/view_ride_summary_0")) {
                  return be.draletor.R.layout.view_ride_summary;
                }
                break;
              }
            case 2054888619: {
                if(tag.equals("layout/view_service_request_price_0")) {
                  return be.draletor.R.layout.view_service_request_price;
                }
                break;
              }
            case 2066554261: {
                if(tag.equals("layout/view_service_request_remarks_0")) {
                  return be.draletor.R.layout.view_service_request_remarks;
                }
                break;
              }
            case 2081055689: {
                if(tag.equals("layout/view_map_overlay_0")) {
                  return be.draletor.R.layout.view_map_overlay;
                }
                break;
              }
    }
    // Reached for any tag whose hash matches no case, or whose hash matches but whose text
    // differs, so an unknown or mistyped tag gives 0 rather than an error.
    return 0;
  }
  /**
   * Returns the property name stored at the given id in InnerBrLookup.sKeys, so a numeric binding
   * property id becomes its readable name for use by the binding runtime.
   */
  String convertBrIdToString(int id) {
    // Ids outside the array give null instead of throwing ArrayIndexOutOfBoundsException. With the
    // 32 names below, id 0 returns "_all", id 31 returns "viewModel", and id 32 or -1 returns
    // null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    // The id is used directly as the array index, so this method is correct only while the array
    // order matches the numbering of the ids passed in.
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Keeping the table in a nested class means the array is built when convertBrIdToString first
   * touches InnerBrLookup, not when DataBinderMapper itself is loaded, since the JVM initializes a
   * nested class only on its first active use.
   */
  private static class InnerBrLookup {
    /**
     * Position in this array is the property id: "_all" sits at index 0 and the remaining names
     * follow in alphabetical order up to "viewModel" at 31. Inserting or removing a name shifts
     * every later index, so a caller still using the old ids would get the wrong name back.
     */
    static String[] sKeys = new String[]{
            "_all",
            "activeServiceRequest",
            "carViewModel",
            "clientPaymentOption",
            "currentServiceLocation",
            "dateTime",
            "fontUtils",
            "fromLocation",
            "localService",
            "message",
            "messageTemplates",
            "outgoingServiceRequest",
            "parentViewModel",
            "payload",
            "problem",
            "promoCode",
            "rideEstimateViewModel",
            "searchViewModel",
            "selected",
            "serviceLocation",
            "serviceLocations",
            "serviceRequest",
            "serviceType",
            "state",
            "tieredCancellation",
            "title",
            "toLocation",
            "type",
            "user",
            "userPaymentOptions",
            "validationState",
            "viewModel"};
  }
}
