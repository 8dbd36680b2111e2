/*
 * Holds one user's settings. ccyPairPrefs maps each currency pair to its CurrencyPreferences, and
 * ccyPairPositions holds one array per page. Page names, preferred providers and an entitlement
 * are also kept. Per-pair getters and setters look the pair up in the map. An unknown pair makes
 * setters do nothing and getters return null, except getQuickSizes, which returns an empty array.
 * In these per-pair methods the result depends only on the pair, not on the page argument.
 */
package com.mibevo.ems.ui.misc;

import java.util.ArrayList;
import java.util.Map;

public class UserPreferences
{
    /**
     * Values must be CurrencyPreferences, or getInfo throws ClassCastException. After the
     * no-argument constructor it is null, so any per-pair call throws NullPointerException.
     */
    private Map ccyPairPrefs;
    /**
     * Each element is a CurrencyPreferences array for the page at that index. A null slot ends
     * that page's list.
     */
    private ArrayList ccyPairPositions;
    private String[] pageNames;
    private String[] preferredProviders;
    private String liquiditySource;
    private Entitlement entitlement = new Entitlement("");

    public UserPreferences()
    {
    }
    
    public UserPreferences(Map ccyPairPrefs, String[] preferredProviders)
    {
        this.ccyPairPrefs = ccyPairPrefs;
        this.preferredProviders = preferredProviders;
    }
    
     
    
    public UserPreferences(Map ccyPairPrefs, ArrayList positions, String[] pageNames, String[] preferredProviders)
    {
        this.ccyPairPrefs = ccyPairPrefs;
        this.ccyPairPositions = positions;
        this.pageNames = pageNames;
        this.preferredProviders = preferredProviders;
    }
    
    public CurrencyPreferences getInfo(String ccypair)
    {
        return (CurrencyPreferences)ccyPairPrefs.get(ccypair);
    }
    

    
    /**
     * An unknown pair gives an empty array rather than null.
     */
    public String[] getQuickSizes(String ccypair, int quotePage)
    {
        CurrencyPreferences info = getInfo(ccypair);
        return info == null ? new String[0] : info.getAllQuickFillSizes();
    }
    
     public void setQuickSizes(String ccyPair, String[] quickSizes, int quotePage)
     {
         CurrencyPreferences info = getInfo(ccyPair);
         if (info != null)
         {
             info.setAllQuickFillSizes(quickSizes);
         }
     }
          
     public String getMaxIntendedSize(String ccyPair, int quotePage) throws RuntimeException
     {
         CurrencyPreferences info = getInfo(ccyPair);
         return info == null ? null : info.getMaxIntendedSize();
     }
     
     public void setMaxIntendedSize(String ccypair, String size, int quotepage) throws Exception
     {
          CurrencyPreferences info = getInfo(ccypair);
          if (info != null)
          {
              info.setMaxIntendedSize(size);
          }
     }
     
     public String getMaxIntendedSizeCcy(String ccypair, int quotepage)
     {
         CurrencyPreferences info = getInfo(ccypair);
         return info == null ? null : info.getMaxIntendedSizeCcy();
     }
     
     public void setMaxIntendedSizeCcy(String ccypair, String maxIntendedSizeCcy, int quotePage)
     {
         CurrencyPreferences info = getInfo(ccypair);
          if (info != null)
          {
              info.setMaxIntendedSizeCcy(maxIntendedSizeCcy);
          }
     }
      
    public String[] getPreferredProviders()
    {
        return preferredProviders;
    }
    
    public void setPreferredProviders(String[] preferredProviders)
    {
        this.preferredProviders = preferredProviders;
    }
    
     public String[] getProviders(String ccypair, int quotePage)
     {
        CurrencyPreferences info = getInfo(ccypair);
         return info == null ? null : info.getProviders();
     }
     
     public void setProviders(String ccypair, String[] providers, int quotePage) throws Exception
     {
          CurrencyPreferences info = getInfo(ccypair);
          if (info != null)
          {
              info.setProviders(providers);
          }
     }
     
    public String getAccount(String ccypair, int quotePage)
    {
        CurrencyPreferences info = getInfo(ccypair);
        return info == null ? null : info.getAccount();
    }

    public void setAccount(String ccypair, String account, int quotePage) throws Exception
    {
        CurrencyPreferences info = getInfo(ccypair);
        if (info != null)
        {
            info.setAccount(account);
        }
    }
     
     public Map getCcyPairPreferences()
     {
         return ccyPairPrefs;
     }
     
     public ArrayList getCcyPairPositions()
     {
         return ccyPairPositions;
     }
     public String[] getAllPageNames()
     {
         return pageNames;
     }
     
     /**
      * Null is rejected; an empty array stands for no page names.
      */
     public void setAllPageNames(String[] value) throws Exception
     {
         if (value == null)
         {
             throw new IllegalArgumentException("setAllPageNames cannot take null. Pass in String array of length 0 instead");
         }
         pageNames = value;
     }
     
      /**
       * A page index past the end gives an empty array. Otherwise the pairs are collected up to
       * the first null slot: [EURUSD, GBPUSD, null, USDJPY] gives ["EURUSD","GBPUSD"]. A negative
       * page throws IndexOutOfBoundsException.
       */
      public String[] getCcyPairs(int quotePage)
     { 
          if (quotePage > (ccyPairPositions.size()-1))
          {
              return new String[0];
          }
          
          CurrencyPreferences[] ccyPairs = (CurrencyPreferences[])ccyPairPositions.get(quotePage);
          ArrayList list = new ArrayList();
          
          for (int i = 0; i < ccyPairs.length; i++)
          {
              if (ccyPairs[i] == null)
              {
                  break;
              }
              else
              {
                  list.add(ccyPairs[i]);
              }
          }
          
          if (list.isEmpty())
          {
              return new String[0];
          }
          
          
          String[] ids = new String[list.size()];
          for (int i = 0; i < list.size(); i++)
          {
              CurrencyPreferences info = (CurrencyPreferences)list.get(i);
              ids[i] = info.getCurrencyPair();
          }
          return ids;
     }
      
     /**
      * Returns the first pair on page 0, or null when there are no pages or that slot is empty. A
      * zero-length array on page 0 throws ArrayIndexOutOfBoundsException.
      */
     public String getDefaultCcyPair() 
     {
         if (ccyPairPositions.size() == 0)
         {
             return null;
         }
         
         CurrencyPreferences[] info = (CurrencyPreferences[])ccyPairPositions.get(0);
         return info[0] == null ? null : info[0].getCurrencyPair();
     }
     
     /**
      * Returns the fixed value 2000 whatever the stored preferences.
      */
     public int getOfferToDealLockoutWindow()
     {
         return 2000;
     }

     public Entitlement getEntitlement()
     {
         return entitlement;
     }

     public void setEntitlement(Entitlement entitlement)
     {
         this.entitlement = entitlement;
     }
}
