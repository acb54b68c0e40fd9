/**
 * One short-lived daemon thread per server refresh, grouped so UpdateManager can count and stop
 * them.
 */
public class QueryThread extends java.lang.Thread {
   
   private QuakeServer theServer;
   
   public QueryThread(ThreadGroup group, QuakeServer newServer) {
      super(group, "Update " + newServer.getAddress());
      setDaemon(true);
      
      // Initialize the query class
      theServer = newServer;
   }
   
   // BUG: what happens when the thread is stopped?
   
   public void run() {
      theServer.queryServer();
   }
}
