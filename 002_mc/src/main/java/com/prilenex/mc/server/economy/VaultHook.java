package com.prilenex.mc.server.economy;

import com.prilenex.mc.XPDeposit;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;

public class VaultHook {

    private XPDeposit instance;
    private Economy provider;

    public VaultHook(XPDeposit instance) {
        this.instance = instance;
    }

    /**
     * The economy object is captured here. Run this after instance.economy is assigned, because
     * unHook removes this same captured provider.
     */
    public void hook(){
        //Get the economy and register it in the services manager via the economy interface
        this.provider = instance.economy;
        Bukkit.getServicesManager().register(Economy.class, this.provider, instance, ServicePriority.Normal);
    }

    public void unHook() {
        Bukkit.getServicesManager().unregister(Economy.class, this.provider);
    }

}
