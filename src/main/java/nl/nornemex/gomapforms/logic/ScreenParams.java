/*
 * Immutable bundle of values passed with a screen: the target Screen, a result code, two
 * AlertBuilder forms and a user id.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.common.AlertBuilder;

public class ScreenParams {
        private Screen screen;
		private AlertBuilder primaryForm;
		private AlertBuilder secondaryForm;
        /**
         * Only the user's id is kept, not the User object; with a null user it stays 0.
         */
        private long userId;
        private int resultCode;
        
        /**
         * The user parameter sits between the primary and secondary forms, unlike the field order.
         */
        public ScreenParams(Screen screen, int resultCode, AlertBuilder primaryForm, User user,
				AlertBuilder secondaryForm){
            this.screen = screen;
            this.resultCode = resultCode;
            this.primaryForm = primaryForm;
            this.secondaryForm = secondaryForm;  
            
            if (user != null) {
            	this.userId = user.getUserId();
            }
        }
        
        public int getResultCode(){
        	return resultCode;
        }
        
        public Screen getScreen(){
            return screen;
        }
        
        public long getUserId(){
            return userId;
        }
        
        public AlertBuilder getPrimaryForm(){
            return primaryForm;
        }

        public AlertBuilder getSecondaryForm(){
            return secondaryForm;
        }
    }
