/*
 * Holds the plugin's chat texts. reloadAll rereads the message configuration and copies each key
 * into a private field. Each public method fills its placeholders ({BALANCE}, {PLAYERNAME},
 * {LIMIT}) with String.replace and converts '&' color codes. The last constructed Messages is
 * exposed through getInstance, and XPDeposit builds one and calls reloadAll during loading. Every
 * text field stays null until reloadAll sets it from a key that exists.
 */
package com.prilenex.mc.messages;

import com.prilenex.mc.utils.Configuration;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class Messages {
	
	/**
	 * Overwritten by each constructor call, so getInstance returns the most recently created
	 * Messages, or null before any exists.
	 */
	private static Messages messages;
	
	public Messages(){
		messages = this;
	}
	
	public static Messages getInstance(){
		return messages;
	}
	
	/**
	 * Turns '&' plus a code character into Bukkit's section-sign color codes. It runs after
	 * placeholder substitution, so an '&' inside an inserted name or number is converted as well.
	 */
	private String colorize(String text){
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	
	/**
	 * Rereads the message file first so the values match it as it is now. A key missing from the
	 * file leaves its field null, and any method that calls replace on that field then throws a
	 * NullPointerException.
	 */
	public void reloadAll(){
		Configuration.reloadMsg();
		FileConfiguration msg = Configuration.getMsg();
		STARTING_BALANCE = msg.getString("STARTING_BALANCE");
		ON_CREATE_ERROR = msg.getString("ON_CREATE_ERROR");
		NO_PERMISSION = msg.getString("NO_PERMISSION");
		NOT_VALID_NUMBER = msg.getString("NOT_VALID_NUMBER");
		DEPOSIT_SUCCESS = msg.getString("DEPOSIT_SUCCESS");
		NOT_ENOUGHXP = msg.getString("NOT_ENOUGHXP");
		WRONG_DEPOSIT = msg.getString("WRONG_DEPOSIT");
		OPEN_ACC_FIRST = msg.getString("OPEN_ACC_FIRST");
		WITHDRAW_SUCCESS = msg.getString("WITHDRAW_SUCCESS");
		WITHDRAW_ERROR = msg.getString("WITHDRAW_ERROR");
		PLAYER_DOESNT_EXIST = msg.getString("PLAYER_DOESNT_EXIST");
		ACC_NOT_OPEN = msg.getString("ACC_NOT_OPEN");
		XP_WRONG_USE = msg.getString("XP_WRONG_USE");
		ADMIN_SET_XP = msg.getString("ADMIN_SET_XP");
		PLAYER_SET_XP = msg.getString("PLAYER_SET_XP");
		ADMIN_TAKE_XP = msg.getString("ADMIN_TAKE_XP");
		PLAYER_TAKE_XP = msg.getString("PLAYER_TAKE_XP");
		ADMIN_RESET_XP = msg.getString("ADMIN_RESET_XP");
		PLAYER_RESET_XP = msg.getString("PLAYER_RESET_XP");
		ADMIN_GIVE_XP = msg.getString("ADMIN_GIVE_XP");
		PLAYER_GIVE_XP = msg.getString("PLAYER_GIVE_XP");
		MINIMUM_DEPOSIT = msg.getString("MINIMUM_DEPOSIT");
		BALANCE_CHECK = msg.getString("BALANCE_CHECK");
		BALANCE = msg.getString("BALANCE");
		RECEIVER_OFFLINE = msg.getString("RECEIVER_OFFLINE");
		GIVEXP_YOURSELF = msg.getString("GIVEXP_YOURSELF");
		XP_SENT = msg.getString("XP_SENT");
		XP_RECEIVED = msg.getString("XP_RECEIVED");
		GIVE_ERROR = msg.getString("GIVE_ERROR");
		XPD_RELOAD = msg.getString("XPD_RELOAD");
		UNKNOWN_COMMAND = msg.getString("UNKNOWN_COMMAND");
		INFO_WRONG = msg.getString("INFO_WRONG");
		LIMIT_REACHED = msg.getString("LIMIT_REACHED");
		LIMIT_PERMISSION = msg.getString("LIMIT_PERMISSION");
		LIMIT_GIVE = msg.getString("LIMIT_GIVE");
		DEPOSIT_TGG_OFF = msg.getString("DEPOSIT_TGG_OFF");
		DEPOSIT_TGG_ON = msg.getString("DEPOSIT_TGG_ON");
		TGG_WRONG_ARGS = msg.getString("TGG_WRONG_ARGS");
		MIN_AUTO_DEPOSIT = msg.getString("MIN_AUTO_DEPOSIT");
		TGG_LIMIT_CHANGED = msg.getString("TGG_LIMIT_CHANGED");
		TGG_LIMIT_ALRSET = msg.getString("TGG_LIMIT_ALRSET");
	}
	
	/*
	 * Starting balance
	 */
	
    private String STARTING_BALANCE;
	  
    /**
     * Replaces every {BALANCE} occurrence. For example, a template "&aStart: {BALANCE}" with
     * balance "100" yields "Start: 100" in green.
     */
    public String startingBalance(String balance){
    return colorize(STARTING_BALANCE.replace("{BALANCE}", balance));
    }
    
	/*
	 * Creating player file error
	 */
    
    private String ON_CREATE_ERROR;
    
    /**
     * No placeholders; only the '&' codes are converted.
     */
    public String onCreateError(){
    	return colorize(ON_CREATE_ERROR);
    }
    
    /*
     * No Permission
     */
    
      private String NO_PERMISSION;
      
      /**
       * Converted again on every call; the colored result is not cached.
       */
      public String noPermission(){
        return colorize(NO_PERMISSION);
        }
     
      /*
       * Not a number
       */
      
      private String NOT_VALID_NUMBER;
      
      /**
       * Plain text as loaded by the last reloadAll, with color codes applied.
       */
      public String notValidNumber(){
        return colorize(NOT_VALID_NUMBER);
        }

      /*
       * Deposit Success
       */
        
      private String DEPOSIT_SUCCESS;
      
      /**
       * Same pattern as noPermission, reading DEPOSIT_SUCCESS.
       */
      public String depositSuccessful(){
      return colorize(DEPOSIT_SUCCESS);
      }
        
      /*
       * Not enough Xp
       */
        
      private String NOT_ENOUGHXP;
      
	  /**
	   * Any {…} token written in this template is sent unchanged, since nothing is replaced.
	   */
	  public String notEnoughXp(){
	  return colorize(NOT_ENOUGHXP);
	  }
       
      /*
       * Wrong Deposit
       */
      
      private String WRONG_DEPOSIT;
      
      /**
       * Returns the colored WRONG_DEPOSIT text.
       */
      public String wrongDeposit(){
      return colorize(WRONG_DEPOSIT);
      }
      
      /*
       * Open account error
       */
   
      private String OPEN_ACC_FIRST;
      
      /**
       * Returns the colored OPEN_ACC_FIRST text.
       */
      public String openAccountFirst(){
      return colorize(OPEN_ACC_FIRST);
      }
      
      /*
       * Withdraw Success
       */
      
      private String WITHDRAW_SUCCESS;
      
      /**
       * Returns the colored WITHDRAW_SUCCESS text.
       */
      public String withdrawSuccessful(){
      return colorize(WITHDRAW_SUCCESS);
      }
      
      /*
       * Withdraw Error
       */
      
      private String WITHDRAW_ERROR;
      
      /**
       * Returns the colored WITHDRAW_ERROR text.
       */
      public String withdrawError(){
      return colorize(WITHDRAW_ERROR);
      }
      
      /*
       * Player doesn't exist
       */
      
      private String PLAYER_DOESNT_EXIST;
      
      /**
       * Returns the colored PLAYER_DOESNT_EXIST text.
       */
      public String playerDoesntExist(){
      return colorize(PLAYER_DOESNT_EXIST);
      }
      
      /*
       * The account is not open
       */
      
      private String ACC_NOT_OPEN;
      
      /**
       * Returns the colored ACC_NOT_OPEN text.
       */
      public String accNotOpen(){
      return colorize(ACC_NOT_OPEN);
      }
      
      /*
       * Wrong xp command usage
       */
      
      private String XP_WRONG_USE;
      
      /**
       * Returns the colored XP_WRONG_USE text.
       */
      public String xpWrongUse(){
      return colorize(XP_WRONG_USE);
      }

      /*
       * Admin Set Xp
       */
       
    private String ADMIN_SET_XP;
          
    /**
     * {PLAYERNAME} is filled first and {BALANCE} second, both with the caller's strings as given.
     * For example, ("p1", "50") turns "{PLAYERNAME} now has {BALANCE}" into "p1 now has 50".
     */
    public String adminSetXp(String player,String number){
    return colorize(ADMIN_SET_XP.replace("{PLAYERNAME}", player).replace("{BALANCE}", number));
    }
          
    /*
     * Player Set Xp
     */
        
     private String PLAYER_SET_XP;
      /**
       * Uses the same placeholders as adminSetXp, but {PLAYERNAME} receives the admin's name
       * rather than the target's.
       */
      public String playerSetXp(String adminName,String number){
      return colorize(PLAYER_SET_XP.replace("{PLAYERNAME}", adminName).replace("{BALANCE}", number));
      }
    
      /*
       * Admin Take Xp
       */
       
      private String ADMIN_TAKE_XP;
           
      /**
       * {PLAYERNAME} gets the affected player and {BALANCE} the amount, in that order.
       */
      public String adminTakeXp(String player, String number){
      return colorize(ADMIN_TAKE_XP.replace("{PLAYERNAME}", player).replace("{BALANCE}", number));
      }
           
      /*
       * Player Take Xp
       */
      private String PLAYER_TAKE_XP;
         
      /**
       * Mirrors adminTakeXp, but {PLAYERNAME} carries the admin's name.
       */
      public String playerTakeXp(String adminName,String number){
      return colorize(PLAYER_TAKE_XP.replace("{PLAYERNAME}", adminName).replace("{BALANCE}", number));
      }
      
      /*
       * Admin Reset Xp
       */
       
     private String ADMIN_RESET_XP;
              
     /**
      * Only {PLAYERNAME} is filled; a {BALANCE} token in this template would stay literal.
      */
     public String adminResetXp(String player){
     return colorize(ADMIN_RESET_XP.replace("{PLAYERNAME}", player));
     }
              
     /*
      * Player Reset Xp
      */
          
      private String PLAYER_RESET_XP;
           /**
            * {PLAYERNAME} receives the admin's name here.
            */
           public String playerResetXp(String adminName){
           return colorize(PLAYER_RESET_XP.replace("{PLAYERNAME}", adminName));
           }
      
      /*
       * Admin GivenXp
       */
       
      private String ADMIN_GIVE_XP;
              
      /**
       * Fills the player's name, then the given balance string.
       */
      public String adminGiveXp(String player,String balance){
      return colorize(ADMIN_GIVE_XP.replace("{PLAYERNAME}", player).replace("{BALANCE}", balance));
      }
              
      /*
       * Player GivenXp
       */
          
      private String PLAYER_GIVE_XP;
           /**
            * Like adminGiveXp, but {PLAYERNAME} is the admin's name.
            */
           public String playerGiveXp(String adminName,String balance){
           return colorize(PLAYER_GIVE_XP.replace("{PLAYERNAME}", adminName).replace("{BALANCE}", balance));
           }
            
      /*
       * Minimum Deposit
       */
       
       private String MINIMUM_DEPOSIT;
             
       /**
        * {LIMIT} takes the minimum as text, so callers format the number themselves.
        */
       public String minimumDeposit(String minimum){
       return colorize(MINIMUM_DEPOSIT.replace("{LIMIT}", minimum));
       }
             
       /*
        * Admin: Balance Check
        */
      
       private String BALANCE_CHECK;
            /**
             * Fills in the checked player's name and their balance.
             */
            public String balanceCheck(String player,String balance){
            return colorize(BALANCE_CHECK.replace("{PLAYERNAME}", player).replace("{BALANCE}", balance));
            }        
      
       /*
        * Balance
        */
            private String BALANCE;
                  /**
                   * Only {BALANCE} is replaced, with whatever string the caller passes.
                   */
                  public String balance(String balance){
                  return colorize(BALANCE.replace("{BALANCE}", balance));
                  }
       
       /*
        * Reciever offline
        */
            private String RECEIVER_OFFLINE;
            
            /**
             * No placeholders; returns the colored RECEIVER_OFFLINE text.
             */
            public String recieverOffline(){
            return colorize(RECEIVER_OFFLINE);
            }
      
      
            /*
             * givexp Yourself
             */
            private String GIVEXP_YOURSELF;
            
            /**
             * No placeholders; returns the colored GIVEXP_YOURSELF text.
             */
            public String giveExpYou(){
            return colorize(GIVEXP_YOURSELF);
            }
            
            /*
             * Xp sent
             */
      
            private String XP_SENT;
            /**
             * Fills {PLAYERNAME} and {BALANCE} with the two arguments in that order.
             */
            public String xpSent(String player,String balance){
            return colorize(XP_SENT.replace("{PLAYERNAME}", player).replace("{BALANCE}", balance));
            }
            
            /*
             * Xp recieved
             */
      
            private String XP_RECEIVED;
            /**
             * Same placeholders and order as xpSent, reading XP_RECEIVED.
             */
            public String xpReceived(String player,String balance){
            return colorize(XP_RECEIVED.replace("{PLAYERNAME}", player).replace("{BALANCE}", balance));
            }
           
            /*
             * Give Error
             */
            private String GIVE_ERROR;
            
            /**
             * Returns the colored GIVE_ERROR text.
             */
            public String giveError(){
            return colorize(GIVE_ERROR);
            }
            
            /*
             * Reload command completed
             */
            private String XPD_RELOAD;
            
            /**
             * Returns the colored XPD_RELOAD text, taken from the values loaded by the latest
             * reloadAll.
             */
            public String xpdReload(){
            return colorize(XPD_RELOAD);
            }
            
            /*
             * Unknown command
             */
            
           private String UNKNOWN_COMMAND; 
           
           /**
            * Returns the colored UNKNOWN_COMMAND text.
            */
           public String unknownCommand(){
           return colorize(UNKNOWN_COMMAND);
           }
           
           /*
            * INFO USage Wrong
            */
           
           private String INFO_WRONG;
           
           /**
            * Returns the colored INFO_WRONG text.
            */
           public String infoWrong(){
           return colorize(INFO_WRONG);
           }
           /*
            * Limit Reached
            */
          
           private String LIMIT_REACHED;
           
           /**
            * Fills {LIMIT}; limitReached("30") turns "... {LIMIT} ..." into "... 30 ...".
            */
           public String limitReached(String limit){
           return colorize(LIMIT_REACHED.replace("{LIMIT}", limit));
           }
           
           /*
            * Limit Error
            */
           private String LIMIT_PERMISSION;
           
           /**
            * OnXPChange sends this when a user's limit is 0, which stops auto-deposit.
            */
           public String limitPermission(){
           return colorize(LIMIT_PERMISSION);
           }
           
           /*
            * Limit Given
            */
           
           private String LIMIT_GIVE;
           
           /**
            * Fills {PLAYERNAME} first, then {LIMIT}.
            */
           public String limitGive(String player,String limit){
           return colorize(LIMIT_GIVE.replace("{PLAYERNAME}", player).replace("{LIMIT}", limit));
           }
      
           /*
            * Auto-deposit for ON
            */
           private String DEPOSIT_TGG_OFF;
           
           /**
            * Returns the text loaded from the DEPOSIT_TGG_ON key; that field is declared under the
            * next heading.
            */
           public String autoDepositOn(){
           return colorize(DEPOSIT_TGG_ON);
           }
           
           /*
            * Auto-deposit for OFF
            */
           private String DEPOSIT_TGG_ON;
           
           /**
            * Returns the text loaded from the DEPOSIT_TGG_OFF key, whose field is declared above
            * autoDepositOn.
            */
           public String autoDepositOff(){
           return colorize(DEPOSIT_TGG_OFF);
           }
           
           /*
            * TGG command error
            */
           
           private String TGG_WRONG_ARGS;
           
           /**
            * Returns the colored TGG_WRONG_ARGS text.
            */
           public String toggleWrongArgs(){
           return colorize(TGG_WRONG_ARGS);
           }
           
           /*
            * Minimum auto-deposit level
            */
           
           private String MIN_AUTO_DEPOSIT;
           
           /**
            * {LIMIT} is filled with the given string before the color codes are converted.
            */
           public String minAutoDeposit(String limit){
           return colorize(MIN_AUTO_DEPOSIT.replace("{LIMIT}", limit));
           }
           
           /*
            * Auto-deposit level changed
            */
           
           private String TGG_LIMIT_CHANGED;
           
           /**
            * Fills {LIMIT} with the new level passed in as text.
            */
           public String toggleLimitChanged(String limit){
           return colorize(TGG_LIMIT_CHANGED.replace("{LIMIT}", limit));
           }
           
           /*
            * Auto-deposit level already set
            */
           
           private String TGG_LIMIT_ALRSET;
           
           /**
            * Fills {LIMIT} with the level passed in, which the template reports as already set.
            */
           public String toggleAllSet(String limit){
           return colorize(TGG_LIMIT_ALRSET.replace("{LIMIT}", limit));
           }
}
