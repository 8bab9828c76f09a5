package com.app.appliconic.pushnotifications;

public class GCM_Config {


	// Push notification google-api-project-id (we also call it app id /sender id)

	public static final String SENDER_ID = "YOUR_SENDER_ID";

	// Push notification registration server.
	// Give the major part of the registration url here, up to and including the last '/'
	public static final String BASE_URL = "http://push-server.example/tvadmin/push/";

	// Registration page on the push server

	public static final String REGISTRATION_URL = "registerGCM.php";

	//APP_TYPE
	//Name of this app as used by the push server

	public static final String APP_TYPE = "FACEBOOK_old";




}
