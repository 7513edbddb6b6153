// The stand-in backend: what answers one path.
package standin;

public interface Handler {
    Reply handle(Request req) throws Exception;
}
