package nl.nornemex.gomapforms.logic;

/**
 * Runs on its own thread when the splash screen resumes, so the navigation does not happen inside
 * onResume. The login screen replaces the splash screen in the history, so Back on the login
 * screen leaves the app instead of returning to the splash screen.
 */
class SplashStartupTask implements Runnable {

    final AppLogic owner;

    SplashStartupTask(AppLogic owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.navigateTo(Screen.Login, true, null);
    }
}
