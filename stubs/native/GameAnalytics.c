/* Stand-in for the GameAnalytics SDK's native library (not served here): an empty library, so that
   SplashGAActivity's System.loadLibrary("GameAnalytics") finds libGameAnalytics.so. */
void game_analytics_stand_in(void) {}
