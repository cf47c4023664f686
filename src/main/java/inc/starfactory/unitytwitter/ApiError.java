/*
 * Carries an error code and message to Unity. The nested Serializer writes them as one JSON
 * object: for example, code 401 with message "Unauthorized" gives
 * {"code":401,"message":"Unauthorized"}. A JSON failure gives the empty string.
 */
package inc.starfactory.unitytwitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error reported to Unity, serialized as JSON with its code and message.
 */
public class ApiError
{
    // member field
    private final int       m_Code;
    private final String    m_Message;

    public ApiError(int code, String message)
    {
        m_Code      = code;
        m_Message   = message;
    }

    public static class Serializer
    {
        public String serialize(ApiError error)
        {
            try
            {
                JSONObject json = new JSONObject();
                json.put("code",    error.m_Code);
                // put leaves out a null message, giving just {"code":401}.
                json.put("message", error.m_Message);
                return json.toString();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return "";
            }
        }
    }
}
