package com.galbefen.social;

public class InstagramSharing {/** Static URL of Instagram API used for authorization access */
    private static final String AUTHURL = "https://api.instagram.com/oauth/authorize/";
    /** Static URL of Instagram API used for getting authorization token */
    private static final String TOKENURL = "https://api.instagram.com/oauth/access_token";
    /** Static URL of Instagram API used for accessing various API calls */
    public static final String APIURL = "https://api.instagram.com/v1";
    /** Client credentials of the app registered on Instagram */
    String client_id = "YOUR_INSTAGRAM_CLIENT_ID";
    String client_secret="YOUR_INSTAGRAM_CLIENT_SECRET";
    public static String CALLBACKURL = "https://www.google.com.pk/?gws_rd=cr,ssl&ei=f9rAU4mhOKSg4gSVhIHQAw";
    /**
     * Field initializers run in textual order, so client_id, client_secret and CALLBACKURL must
     * stay declared above these strings. Later changes to those fields do not update the strings.
     */
    String authURLString = AUTHURL + "?client_id=" + client_id + "&redirect_uri=" + CALLBACKURL
            + "&response_type=code&display=touch&scope=likes+comments+relationships";
    String tokenURLString = TOKENURL + "?client_id=" + client_id + "&client_secret=" + client_secret
            + "&redirect_uri=" + CALLBACKURL + "&grant_type=authorization_code";
}
