/*
 * Builds a points log entry from a JSON object. Of the values it looks up, only the integer points
 * is stored in a field.
 */
package app.points;

import java.util.Date;

import org.json.JSONObject;

import app.update.DateUtils;

public class PointsLog {
    public int points = 0;

    public PointsLog(){
        new Date();
        new Date();
    }

    /**
     * Each lookup has its own try, so a missing or mistyped key does not stop the later reads. No
     * lookup exception leaves the constructor, even for a null object.
     */
    public PointsLog(JSONObject jsonObject){
        new Date();
        new Date();

        try{

            jsonObject.getString("objectId");
        }catch(Exception e){

        }try{

            jsonObject.getString("user");
        }catch(Exception e){

        }try{
            jsonObject.getString("type");
        }catch(Exception e){

        }

        try{
            // If toBuyStore is missing or not an object, the whole nested block is skipped.
            JSONObject toBuyStoreObject = jsonObject.getJSONObject("toBuyStore");

            try{
                toBuyStoreObject.getString("name");
            }catch(Exception e){

            } try{
                toBuyStoreObject.getString("toBuyOrderId");
            }catch(Exception e){

            } try{
                toBuyStoreObject.getString("hadAccountLoggedIn");
            }catch(Exception e){

            } try{
                toBuyStoreObject.getString("tagCountOfCommentary");
            }catch(Exception e){

            } try{
                toBuyStoreObject.getString("hasStructuredMenu");
            }catch(Exception e){

            }try{
                toBuyStoreObject.getBoolean("populateOnYwDelivery");
            }catch(Exception e){

            }try{
                toBuyStoreObject.getBoolean("hasShipmentDiscount");
            }catch(Exception e){

            } try{
                toBuyStoreObject.getBoolean("hasStoreDiscount");
            }catch(Exception e){

            }

        }catch (Exception e){

        }

        try{
            JSONObject originRefObject = jsonObject.getJSONObject("originRef");

            // commentary is looked up only inside originRef, so a missing originRef or commentary
            // skips both reads below.
            JSONObject commentaryObject = originRefObject.getJSONObject("commentary");
            try{
                commentaryObject.getString("type");
            }catch(Exception e){

            }try{
               commentaryObject.getString("objectId");
            }catch(Exception e){

            }
        }catch(Exception e){

        }

        try{
            // If points is absent or cannot be read as an int, it stays 0.
            points = jsonObject.getInt("points");
        }catch(Exception e){

        }

        try{
            JSONObject transferInfo = jsonObject.getJSONObject("transferInfo");

            try{
                // recipient and sender each have their own try, so a missing recipient does not
                // stop the sender being read.
                JSONObject recipient = transferInfo.getJSONObject("recipient");

                try{
                    recipient.getString("objectId");
                }catch(Exception e){

                }try{
                    recipient.getString("fullname");
                }catch(Exception e){

                }
            }catch (Exception e){

            }

            try{
                JSONObject sender = transferInfo.getJSONObject("sender");
                try{
                    sender.getString("objectId");
                }catch(Exception e){

                }try{
                    sender.getString("fullname");
                }catch(Exception e){

                }
            }catch(Exception e){

            }

        }catch(Exception e){

        }

        try{
            // The two dates are in separate tries, so a missing or unparsable createdAt does not
            // stop updatedAt.
            String createdDateStr = jsonObject.getString("createdAt");
            DateUtils.parseDate(createdDateStr);
        }catch(Exception e){

        } try{
            String updatedDateStr = jsonObject.getString("updatedAt");
            DateUtils.parseDate(updatedDateStr);
        }catch(Exception e){

        }
    }
}
