/*
 * Exposes the plugin's stored experience balances to other plugins through Vault's Economy
 * interface, with players charged and credited in whole experience levels. Amounts coming in
 * through the interface are in levels and are converted with ExpFix to raw exp before being
 * compared with, or written to, a User's balance. For an offline player a fresh User is loaded
 * from its player file, but withdrawals and deposits only touch users that UserManager already
 * holds. The String-name overloads return false, 0 or null, and every bank call returns a FAILURE
 * response. The inner listener keeps the plugin field in step with enable and disable events, and
 * isEnabled reports that field.
 */
package com.prilenex.mc.server.economy;

import com.prilenex.mc.XPDeposit;
import com.prilenex.mc.server.User;
import com.prilenex.mc.server.UserManager;
import com.prilenex.mc.utils.ExpFix;

import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class XPDeposit_Economy implements Economy 
{
	private XPDeposit plugin;
	/**
	 * Also the name the listener looks the plugin up by on enable and compares against on disable,
	 * so it must match the plugin's registered name.
	 */
	private String name = "XP-Deposit";
	
	public XPDeposit_Economy(XPDeposit plugin)
    {
		this.plugin = plugin;
    	// Registered at construction so that a later disable of this plugin clears the field and a
    	// later enable can restore it.
    	Bukkit.getServer().getPluginManager().registerEvents(new EconomyServerListener(), plugin);
    }
	
	@Override
	public boolean isEnabled()
	{
		// Becomes false once the listener nulls the field after a disable event, and true again
		// after a matching enable event.
		return plugin != null;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public boolean hasBankSupport()
	{
		return false;
	}

	@Override
	public int fractionalDigits()
	{
		// Whole levels only; each method either truncates the amount with an int cast or rounds it
		// with Math.round.
		return 0;
	}

	@Override
	public String format( double amount )
	{
		// The int cast truncates toward zero, so 2.9 gives "2 levels" and -1.5 gives "-1 levels".
		return (int) amount + " levels";
	}

	@Override
	public String currencyNamePlural()
	{
		return "exp";
	}

	@Override
	public String currencyNameSingular()
	{
		return "exp";
	}

	@Override
	public boolean hasAccount( String playerName )
	{
		return false;
	}
	
	@Override
	public boolean hasAccount( OfflinePlayer offlinePlayer )
	{
		// An account counts as existing when the player's file exists; no balance is loaded, and
		// the world overload below ignores its world argument.
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		return user.doesPlayerFileExists();
	}

	@Override
	public boolean hasAccount( String playerName, String worldName )
	{
		return false;
	}

	@Override
	public boolean hasAccount( OfflinePlayer offlinePlayer, String worldName )
	{
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		return user.doesPlayerFileExists();
	}

	@Override
	public double getBalance( String playerName )
	{
		return 0;
	}

	/**
	 * Returns whole levels, the unit that has, withdraw, deposit and format use. An offline player
	 * is loaded from file and reports 0 when the stored exp is below one level. An online player
	 * is read from UserManager.
	 */
	@Override
	public double getBalance( OfflinePlayer offlinePlayer )
	{
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		if( !offlinePlayer.isOnline() )
		{
			user.getUserDefaults();
			// Returns 0 for any converted level below 1, negative results included, before the
			// conversion is repeated for the normal return.
			if( ExpFix.convertExpToLevel( user.getExpBalance() ) < 1 ) return 0;
			return ExpFix.convertExpToLevel( user.getExpBalance() );
		}
		// The UserManager instance replaces the temporary User, so the live in-memory balance is
		// read instead of the file.
		user = UserManager.getInstance().getUser( user.getUniqueId() );
		return ExpFix.convertExpToLevel( user.getExpBalance() );
	}

	@Override
	public double getBalance( String playerName, String worldName )
	{
		return 0;
	}

	/**
	 * Like the overload without a world, this returns the balance converted to levels.
	 */
	@Override
	public double getBalance( OfflinePlayer offlinePlayer, String worldName )
	{
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		if( !offlinePlayer.isOnline() )
		{
			user.getUserDefaults();
			return ExpFix.convertExpToLevel( user.getExpBalance() );
		}
		user = UserManager.getInstance().getUser( user.getUniqueId() );
		return ExpFix.convertExpToLevel( user.getExpBalance() );
	}

	@Override
	public boolean has( String playerName, double amount )
	{
		return false;
	}

	@Override
	public boolean has( OfflinePlayer offlinePlayer, double amount )
	{
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		if( !offlinePlayer.isOnline() )
		{
			user.getUserDefaults();
			// The amount is truncated before conversion, so 2.7 checks against the exp for 2
			// levels, and a balance exactly equal to that threshold passes.
			return ( user.getExpBalance() >= ExpFix.convertLevelToExp( (int) amount ) );
		}
		user = UserManager.getInstance().getUser( user.getUniqueId() );
		// An online player is assumed to be held by UserManager; the User from getUser is used
		// without a null check.
		if( user.getExpBalance() >= ExpFix.convertLevelToExp( (int) amount ) ) return true;
		
		return false;
	}

	@Override
	public boolean has( String playerName, String worldName, double amount )
	{
		return false;
	}

	@Override
	public boolean has( OfflinePlayer offlinePlayer, String worldName, double amount )
	{
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		if( !offlinePlayer.isOnline() )
		{
			user.getUserDefaults();
			return ( user.getExpBalance() >= ExpFix.convertLevelToExp( (int) amount ) );
		}
		user = UserManager.getInstance().getUser( user.getUniqueId() );
		if( user.getExpBalance() >= ExpFix.convertLevelToExp( (int) amount ) ) return true;
		return false;
	}

	@Override
	public EconomyResponse withdrawPlayer( String playerName, double amount )
	{
		return null;
	}

	@Override
	public EconomyResponse withdrawPlayer( OfflinePlayer offlinePlayer, double amount )
	{
		// Rounds, unlike has, which truncates: for 2.5, has checks 2 levels while this withdraws
		// 3.
		int value = (int) Math.round( amount );
		
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		// Only users loaded in UserManager can be charged; anyone else gets FAILURE without their
		// file being read.
		if( UserManager.getInstance().containsById( user.getUniqueId() ) )
		{
			user = UserManager.getInstance().getUser( user.getUniqueId() );
			// Remaining exp after the charge; a negative value means too little exp, and the
			// balance is then left unchanged.
			double done = user.getExpBalance() - ExpFix.convertLevelToExp( value );
			if( done >= 0 )
			{
				user.setExpBalance( (int) done );
				// Reports the amount removed in exp and the new balance in exp.
				return new EconomyResponse( ExpFix.convertLevelToExp( value ), done, ResponseType.SUCCESS, "Success" );
			}
		}

		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "Failed" );
	}

	@Override
	public EconomyResponse withdrawPlayer( String playerName, String worldName, double amount )
	{
		return null;
	}

	@Override
	public EconomyResponse withdrawPlayer( OfflinePlayer offlinePlayer, String worldName, double amount)
	{
		int value = (int) Math.round( amount );
		User user = new User( offlinePlayer.getUniqueId().toString(), offlinePlayer.getName() );
		if( UserManager.getInstance().containsById( user.getUniqueId() ) )
		{
			user = UserManager.getInstance().getUser( user.getUniqueId() );
			// Plain int arithmetic here, so the remaining exp is kept as an int.
			int done = user.getExpBalance() - ExpFix.convertLevelToExp( value );
			if( done >= 0 )
			{
				user.setExpBalance( done );
				// Unlike the overload without a world, this reports the amount in levels while the
				// balance is still in exp.
				return new EconomyResponse( value, done, ResponseType.SUCCESS, "Success" );
			}
		}

		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "Not enough xp" );
	}

	@Override
	public EconomyResponse depositPlayer( String playerName, double amount )
	{
		return null;
	}

	/**
	 * Converts the rounded amount from levels to exp before adding it, as withdrawPlayer does.
	 * Only users held by UserManager are credited.
	 */
	@Override
	public EconomyResponse depositPlayer( OfflinePlayer offlinePlayer, double amount )
	{
		int value = (int) Math.round( amount );
		
		User user = new User( offlinePlayer.getUniqueId().toString(),  offlinePlayer.getName() );
		if( UserManager.getInstance().containsById( user.getUniqueId() ) )
		{
			user = UserManager.getInstance().getUser( user.getUniqueId() );
			double done = user.getExpBalance() + ExpFix.convertLevelToExp( value );
			// The new exp total is stored back through the UserManager instance, so no file is
			// written here.
			user.setExpBalance( (int) done );
			// The amount is reported in levels and the balance as the new exp total.
			return new EconomyResponse( value, done, ResponseType.SUCCESS, "Success" );
		}

		// Even on failure, the requested rounded level amount is echoed back with a zero balance.
		return new EconomyResponse( value, 0, ResponseType.FAILURE, "Failed" );
		
	}

	@Override
	public EconomyResponse depositPlayer( String playerName, String worldName, double amount )
	{
		return null;
	}

	@Override
	public EconomyResponse depositPlayer( OfflinePlayer offlinePlayer, String worldName, double amount )
	{
		int value = (int) Math.round( amount );
		User user = new User( offlinePlayer.getUniqueId().toString(),offlinePlayer.getName() );
		if( UserManager.getInstance().containsById( user.getUniqueId() ) )
		{	
			user = UserManager.getInstance().getUser( user.getUniqueId() );
			double done = user.getExpBalance() + ExpFix.convertLevelToExp( value );
			
			user.setExpBalance( (int) done );
			// Behaves like the overload without a world; the world argument is not used.
			return new EconomyResponse( value, done, ResponseType.SUCCESS, "nice" );
		}
		return new EconomyResponse( value, 0, ResponseType.FAILURE, "fail" );
	}

	
	
	@Override
	public EconomyResponse createBank( String bankName, String playerName )
	{
		// Every bank operation fails with the same message, consistent with hasBankSupport
		// returning false.
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse createBank( String bankName, OfflinePlayer offlinePlayer )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse deleteBank( String bankName )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse bankBalance( String bankName )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse bankHas( String bankName, double amount )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse bankWithdraw( String bankName, double amount )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse bankDeposit( String bankName, double amount )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse isBankOwner( String bankName, String playerName )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse isBankOwner( String bankName, OfflinePlayer offlinePlayer )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse isBankMember( String bankName, String playerName )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public EconomyResponse isBankMember( String bankName, OfflinePlayer offlinePlayer )
	{
		return new EconomyResponse( 0d, 0d, ResponseType.FAILURE, "XP-Deposit doesn't support banks" );
	}

	@Override
	public List<String> getBanks()
	{
		// Returns null rather than an empty list.
		return null;
	}

	@Override
	public boolean createPlayerAccount( String playerName )
	{
		// No account is ever created by these overloads; hasAccount instead depends on whether a
		// player file already exists.
		return false;
	}


	@Override
	public boolean createPlayerAccount( OfflinePlayer offlinePlayer )
	{
		return false;
	}

	@Override
	public boolean createPlayerAccount( String playerName, String worldName )
	{
		return false;
	}


	@Override
	public boolean createPlayerAccount( OfflinePlayer offlinePlayer, String worldName )
	{
		return false;
	}
	
	
	 //Convienence class so that we can wait for plugins to enable
    public class EconomyServerListener implements Listener 
    {
		/**
		 * Called for every plugin that enables, but it does nothing unless the field was cleared
		 * by a disable event.
		 */
		@EventHandler( priority = EventPriority.MONITOR )
        public void onPluginEnable( PluginEnableEvent ev ) 
        {
            // Look the plugin up again if the reference was cleared
            if ( plugin == null ) 
            {
                    // This local variable shadows the outer plugin field, so the outer one is
                    // reached through XPDeposit_Economy.this.
                    Plugin plugin = Bukkit.getServer().getPluginManager()
						.getPlugin( XPDeposit_Economy.this.name );

                    // Check to make sure that the plugin is loaded, is
                    // Enabled and that it is this plugin
                    if ( plugin != null && plugin.isEnabled() ) 
                    {
                        // The cast throws ClassCastException if the plugin found under this name
                        // is not an XPDeposit.
                        XPDeposit_Economy.this.plugin = (XPDeposit) plugin;
                        XPDeposit_Economy.this.plugin.log.info( "Vault support enabled." );
                    }
            }
        }

        /**
         * Matches the disabled plugin by its description name only, and only while the field is
         * still set.
         */
        @EventHandler( priority = EventPriority.MONITOR )
        public void onPluginDisable( PluginDisableEvent ev ) 
        {
            // Check to see if the plugin thats being disabled is the one we are
            if ( plugin != null && ev.getPlugin().getDescription().getName().equals( XPDeposit_Economy.this.name ) ) 
            {
                    // After this, isEnabled returns false until a later enable event for the same
                    // name restores the field.
                    plugin = null;
                    Bukkit.getLogger().info( "[XP-Deposit] Vault support disabled.");
            }
        }
    }
}
