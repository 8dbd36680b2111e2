/*
 * Static helpers that turn server messages into maps keyed by field name, plus converters between
 * maps, lists, vectors and two-dimensional String arrays. parseResponse reads a positional array.
 * parseQuickFillServerResponse reads one fixed-width record by character ranges. The ACC and QF
 * parsers split '@'-separated fixed-width records, keep only the records with 'B' at index 20, and
 * build a running total down the rows. parseQFServerResponse is an instance method; all the other
 * helpers are static.
 */
package com.mibevo.ems.ui.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class ResponseWrapper{

    public ResponseWrapper(){
    }


    /**
     * Reads positions 0 to 7, so an array shorter than eight throws
     * ArrayIndexOutOfBoundsException; position 8 is added only when it exists. Amount and price
     * are normalised through Double: "1000000" becomes "1000000.0" and "10000000" becomes "1.0E7".
     * Null or empty values pass through unchanged, and non-numeric text throws
     * NumberFormatException.
     */
    public static Map parseResponse(String[] message)
    {
        Map<String,String> accData = new HashMap<String,String>();
        
        Double dblAmount = null;
        Double dblPrice  = null;
        
        String liquiditySource = message[0];
            accData.put("LiquiditySource",liquiditySource);
        String provider = message[1];
            accData.put("Provider",provider);
        String currencyPair = message[2];
             accData.put("CurrencyPair",currencyPair);
        String messageType = message[3];
             accData.put("MessageType",messageType);
        String side = message[4];
             accData.put("Side",side);
        
        String amount = message[5];
        
        if((null != amount) && !("".equalsIgnoreCase(amount))){
            dblAmount = Double.parseDouble(amount);
            amount = dblAmount.toString();
        }
        
             accData.put("Amount",amount);
        
        String price = message[6];
        
        if((null != price) && !("".equalsIgnoreCase(price))){
            dblPrice = Double.parseDouble(price);
            price = dblPrice.toString();
        }
        
             accData.put("Price",price);
        
        String recordId = message[7];
        
             accData.put("RecordId",recordId);
        if(message.length>8){
        String cancelledRecordId = message[8];
             accData.put("CancelledRecordId",cancelledRecordId);
        }
        
        return accData;
    
    }
    
    /**
     * Layout by character range: 0-2 type, 2-14 record id, 14-20 pair, 20 side, 21-31 price, 31-43
     * amount, each trimmed. The amount must parse as a double, so "   500000" is stored as
     * "500000.0"; the price is stored as text. Any type other than "OM" also reads a cancelled id
     * from 46-58, so such records need at least 58 characters.
     */
    public static SortedMap parseQuickFillServerResponse(String response) {
        String qfResponse = response;
        SortedMap<String, String> qfData = new TreeMap();
        
        String messageType = qfResponse.substring(0, 2).trim();
        qfData.put("MessageType",messageType);
        String recordId = qfResponse.substring(2, 14).trim();
        qfData.put("RecordId",recordId);
        String currencyPair = qfResponse.substring(14, 20).trim();
        qfData.put("CurrencyPair",currencyPair);
        String side = qfResponse.substring(20, 21).trim();
        qfData.put("Side",side);
        String price = qfResponse.substring(21, 31).trim();
         qfData.put("Price",price);
        String amount = qfResponse.substring(31, 43).trim();
        Double dblAmount = Double.parseDouble(amount);
        qfData.put("Amount",dblAmount.toString());
        if(!messageType.equals("OM"))
        {
        String cancelledRecordId = qfResponse.substring(46, 58).trim();
        qfData.put("CancelledRecordId",cancelledRecordId);
        }
        return qfData;
    }
    
    
    
    
    /**
     * Values come out in the map's iteration order, which for a TreeMap is key order. Each value
     * must be a String, or a ClassCastException is thrown. A null map leaves objMapValues null,
     * and the array allocation then throws NullPointerException.
     */
    public static String[] mapToStringArray(Map sortedMap)
    {
        Collection c = null;
        Vector vec = null;
        Object[] objMapValues = null; 
        
        if(sortedMap != null){
            c = sortedMap.values();
            vec = new Vector(c);
        }
        
        if(vec != null){
            objMapValues = vec.toArray();
        }
        
        String[] mapValues = new String[objMapValues.length];
        
             for(int i=0;i< vec.size();i++)
             {
                 mapValues[i] = (String)objMapValues[i];
             }
                
                return mapValues;
    }
    
    /**
     * The result is one slot longer than the list, and the last slot joins the first three entries
     * with spaces: ["EUR","USD","1M"] gives [..., "EUR USD 1M"]. With exactly two entries the
     * third part is "null". Lists of fewer than two entries throw ArrayIndexOutOfBoundsException.
     */
    public static String[] listToStringArray(List list)
    {
        
        Object[] objListValues = null;
        if(list != null){
            objListValues = list.toArray();
        }
        
        String[] listValues = new String[objListValues.length + 1];
        
        for(int i=0; i<objListValues.length; i++){
            listValues[i] = (String)objListValues[i];
        }
             
         listValues[objListValues.length] = listValues[0]+" "+listValues[1]+" "+listValues[2]; 
        
         return listValues;     
         
    }
    
   
/**
 * The result is a fixed-size list backed by the array, with each row as one element, so add and
 * remove throw UnsupportedOperationException.
 */
public static  List stringArrayTolist(String[][] str){
    List list = new ArrayList();
     list = Arrays.asList(str);
    return list;
    
}

/**
 * Each row is wrapped as a fixed-size List view backed by that row, so later writes to the row
 * show through the vector.
 */
public static  Vector stringArrayToVector(String[][] str){
    List list = null;
    Vector vec = new Vector(); 
    for(int i=0;i<str.length;i++){
    list = Arrays.asList(str[i]);
    vec.add(list);
        }
    return vec;
    
}

/**
 * Fills rows in order from the flat vector, with val = size / columnCount rows. For example, 6
 * elements and 3 columns give a 2x3 array. When the size is not a multiple of the column count,
 * the array keeps its shape but stays all null: 7 elements and 3 columns give a 2x3 array of
 * nulls. A columnCount of 0 throws ArithmeticException.
 */
public static String[][] vectorToStringArray(Vector vector, int columnCount){
           int val = vector.size()/columnCount;
           String[][] arr = new String[val][columnCount];
           int index = 0;
           String str = null;
           if(vector.size() % columnCount == 0)
           {
               for(int i=0;i<val;i++){
                   for(int j=0;j<columnCount;j++){
                       str = (String)vector.get(index);
                       arr[i][j] = str;
                       index++;
                   }
                   
               }
           }
           
           return arr;
}

/**
 * Flattens the array row by row, taking the first columnCount entries of each row; a shorter row
 * throws ArrayIndexOutOfBoundsException. The size passed to the Vector is only an initial
 * capacity.
 */
public static Vector stringArrayToVectorTo(String[][] strArray, int columnCount){
    
    int size = strArray.length + columnCount;
    Vector vector = new Vector(size);
     String str = null;
     int index = 0;
     for(int i=0;i<strArray.length;i++){
         for(int j=0;j<columnCount;j++){
             str = strArray [i][j];
             vector.add(str);
         }
         
     }
 
  return vector;
}

/**
 * Row i of accBidData, for a bid record, holds the amount, the running total, the untrimmed
 * characters 21-27, the pair and the ticker. Non-bid rows stay null. The first total is kept as
 * text and later totals are Double strings: amounts "1000000" then "2000000" give "1000000" then
 * "3000000.0". All four returned keys refer to the same bid array. Every record needs at least 43
 * characters.
 */
public static Map parseACCServerResponse(String response) {
        String[] accResponse1 = response.split("@");
        String[][] accBidData = new String[accResponse1.length][5];
        String[][] accOfferData = new String[accResponse1.length][5];
        SortedMap accBid = new TreeMap();
        String lastBidTotal = null;
        for(int i = 0; i <accResponse1.length; i++){
            if(accResponse1[i].substring(20, 21).trim().equalsIgnoreCase("B")){


        String strAmount = accResponse1[i].substring(31, 43).trim();
        accBid.put("Amount"+i,strAmount.trim());
        String strPrice = accResponse1[i].substring(21, 31).trim();
        accBid.put("Price"+i,strPrice);
        String strBasePrice = accResponse1[i].substring(21, 25).trim();
        accBid.put("BasePrice"+i,strBasePrice);
        String strTicker = accResponse1[i].substring(25, 28).trim(); 
        accBid.put("TickerPrice"+i,strTicker);
              

        accBidData[i][0] = strAmount.toString();
        if(lastBidTotal != null){             
        Double tmp = Double.parseDouble(strAmount) + Double.parseDouble(lastBidTotal);
        accBidData[i][1] = tmp.toString();
        }
        else
        accBidData[i][1] = strAmount+"";
        lastBidTotal = accBidData[i][1];
        accBidData[i][2] = accResponse1[i].substring(21, 27);
        accBidData[i][3] = (accResponse1[i].substring(14, 20)).trim();
        accBidData[i][4] = strTicker;
        
            }
        }
     Map responseMap = new HashMap();
        responseMap.put("accBid",accBidData);
        responseMap.put("accOffer",accBidData);
        responseMap.put("qfBid",accBidData);
        responseMap.put("qfOffer",accBidData);
        return responseMap;
        }
    /**
     * The size is amount / price / 100000. For example, amount 1000000 and price 1.25 give
     * 800000.0 / 100000 = 8.0, and a second row of 4.0 has total 12.0. The amount must parse as a
     * long. "qf" and "acc" both refer to the same array.
     */
    public Map parseQFServerResponse(String response) {
        
        Map responseMap = new HashMap();
        List qf = new ArrayList();
        List acc = new ArrayList();
        String[] accResponse1 = response.split("@");
        String[][] accBidData = new String[accResponse1.length][3];
        String[][] accOfferData = new String[accResponse1.length][3];
        String[][] qfOfferData = new String[accResponse1.length][3];
        String[][] qfBidData = new String[accResponse1.length][3];
        String Serverdtl = "";
        String lastBidTotal = null;
        for(int i = 0; i <accResponse1.length; i++){
            
            
            if(accResponse1[i].substring(20, 21).trim().equalsIgnoreCase("B")){
        
       String strAmount = accResponse1[i].substring(31, 43).trim();
        String strPrice = accResponse1[i].substring(21, 31).trim();
        String strBasePrice = accResponse1[i].substring(21, 25).trim();
        String strTicker = accResponse1[i].substring(25, 28).trim();


        Double dblSize = (Long.parseLong(strAmount)) / (Double.parseDouble(strPrice));
        Double finalSize = dblSize / 100000;
        
        accBidData[i][0] = finalSize.toString();
        if(lastBidTotal != null){             
        Double tmp = finalSize + Double.parseDouble(lastBidTotal);
        accBidData[i][1] = tmp.toString();
        }
        else
        accBidData[i][1] = finalSize+"";
        lastBidTotal = accBidData[i][1];
        accBidData[i][2] = accResponse1[i].substring(21, 25);
            
            }
    
    
    }
      
        responseMap.put("qf",accBidData);
        responseMap.put("acc",accBidData);
        
        return responseMap;
        
    }
    
    
}
