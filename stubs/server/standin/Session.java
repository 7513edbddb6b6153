// The stand-in backend: one server-side session, named by the PHPSESSID cookie.
package standin;

import java.util.HashMap;

public class Session extends HashMap<String, String> {
}
