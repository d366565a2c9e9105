/*
 * Maps an error number to a message loaded from the Context's string resources. The constructor
 * stores the Context, and getErrorStringByID picks a resource id in a single switch. The numbered
 * constants serve as case labels for the 8000-range codes. Some codes share one message. Any
 * number without a case gets a generic text with the number appended, so an unknown code still
 * yields readable text.
 */
package unnamed;

import android.content.Context;

/**
 * 错误恢复策略的消息提示
 */
public class ErrorMessages {
	/**
	 * Kept for the object's lifetime. Every lookup calls getString on it, so the text follows this
	 * Context's resources and locale at the moment of the call.
	 */
	private Context context;
	/**
	 * Each constant's value equals the number in its name. Only constants used as case labels
	 * below get their own message; the others fall to the default branch.
	 */
	public static final int errorCode8002 = 8002;
	public static final int errorCode8023 = 8023;
	public static final int errorCode8020 = 8020;
	public static final int errorCode8021 = 8021;
	public static final int errorCode8022 = 8022;
	public static final int errorCode8037 = 8037;
	public static final int errorCode8091 = 8091;
	public static final int errorCode8093 = 8093;
	public static final int errorCode8090 = 8090;
	public static final int errorCode8092 = 8092;
	public static final int errorCode8081 = 8081;
	public static final int errorCode8080 = 8080;
	public static final int errorCode8082 = 8082;
	public static final int errorCode8005 = 8005;
	public static final int errorCode8032 = 8032;
	public static final int errorCode8034 = 8034;
	public static final int errorCode8040 = 8040;
	public static final int errorCode8035 = 8035;
	public static final int errorCode8031 = 8031;
	public static final int errorCode8030 = 8030;
	public static final int errorCode8004 = 8004;
	public static final int errorCode8041 = 8041;
	public static final int errorCode8042 = 8042;
	public static final int errorCode8083 = 8083;
	public static final int errorCode8038 = 8038;
	public static final int errorCode8011 = 8011;
	public static final int errorCode8000 = 8000;
	public static final int errorCode8039 = 8039;

	public static final int errorCode8036 = 8036;
	public static final int errorCode8033 = 8033;
	public static final int errorCode8100 = 8100;

	public static final int errorCode8010 = 8010;
	public static final int errorCode8070 = 8070;

	/**
	 * No lookup checks this Context for null, so a null here fails on the first getErrorStringByID
	 * call rather than at construction.
	 */
	public ErrorMessages(Context context) {
		this.context = context;
	}

	/**
	 * Chooses a string resource id in the switch and loads it through the stored Context. Each
	 * call does one lookup and nothing is cached.
	 */
	public String getErrorStringByID(int errorID) {
		String errorString;

		switch (errorID) {
		case 1:
			errorString = context.getString(2131296358);
			break;
		// Codes 2 and 13 fall through to the same message.
		case 2:
		case 13:
			errorString = context.getString(2131296367);
			break;
		case 4:
			errorString = context.getString(2131296360);
			break;
		case 5:
			errorString = context.getString(2131296361);
			break;
		case 7:
			errorString = context.getString(2131296362);
			break;
		case 8:
			errorString = context.getString(2131296363);
			break;
		case 9:
			errorString = context.getString(2131296364);
			break;
		case 10:
			errorString = context.getString(2131296365);
			break;
		case 11:
			errorString = context.getString(2131296366);
			break;
		case 17:
			errorString = context.getString(2131296374);
			break;
		case 23:
			errorString = context.getString(2131296369);
			break;
		case 44:
			errorString = context.getString(2131296376);
			break;
		case 96:
			errorString = context.getString(2131296341);
			break;
		case 1001:
			errorString = context.getString(2131296382);
			break;
		// 以下错误为自己定义的错误码
		case errorCode8011:
		case errorCode8000:
			errorString = context.getString(2131296377);
			break;
		case errorCode8020:
			errorString = context.getString(2131296380);
			break;
		case errorCode8021:
			errorString = context.getString(2131296381);
			break;
		case errorCode8022:
			errorString = context.getString(2131296371);
			break;
		case errorCode8030:
			errorString = context.getString(2131296383);
			break;
		case errorCode8031:
			errorString = context.getString(2131296384);
			break;
		case errorCode8032:
			errorString = context.getString(2131296385);
			break;
		case errorCode8033:
			errorString = context.getString(2131296386);
			break;
		case errorCode8034:
			errorString = context.getString(2131296387);
			break;
		case errorCode8035:
			errorString = context.getString(2131296388);
			break;
		case errorCode8036:
			errorString = context.getString(2131296389);
			break;
		case errorCode8037:
			errorString = context.getString(2131296390);
			break;
		case errorCode8038:
			errorString = context.getString(2131296391);
			break;
		case errorCode8039:
			errorString = context.getString(2131296392);
			break;
		case errorCode8040:
			errorString = context.getString(2131296393);
			break;
		case errorCode8041:
			errorString = context.getString(2131296394);
			break;
		case errorCode8042:
			errorString = context.getString(2131296375);
			break;
		case errorCode8070:
			errorString = context.getString(2131296302);
			break;
		case errorCode8080:
			errorString = context.getString(2131296396);
			break;
		case errorCode8081:
			errorString = context.getString(2131296397);
			break;
		case errorCode8082:
			errorString = context.getString(2131296398);
			break;
		// 8090 loads the same resource id as 8038, so both codes show identical text.
		case errorCode8090:
			errorString = context.getString(2131296391);
			break;
		case errorCode8091:
			errorString = context.getString(2131296399);
			break;
		case errorCode8092:
			errorString = context.getString(2131296400);
			break;
		case errorCode8093:
			errorString = context.getString(2131296401);
			break;
		// Unmatched codes produce the generic text, a colon and the code: for 12 the result is the
		// generic text followed by ": 12". This also covers declared constants with no case, such
		// as 8002.
		default:
			errorString = context.getString(2131296357)+": " + errorID;

			break;
		}

		// Every branch assigns errorString before the break, so the switch always yields a value
		// to return.
		return errorString;
	}
}
