/*
 * Turns a decimal-degree latitude and longitude into the four strings that EXIF GPS tags expect: a
 * hemisphere letter and an unsigned degrees/minutes/seconds rational text for each axis. The
 * constructor does all the work once, splitting the Location.convert output on colons and passing
 * each part list through Make. The getters only hand back the stored strings, so an instance does
 * not change after construction.
 */
package inc.starfactory.unityphotosalbum;

import android.location.Location;

class ExifLocation
{
    // member field
    private String m_LatitudeRef;
    /**
     * Unsigned rational text such as 35/1,30/1,125/10; the sign lives only in m_LatitudeRef.
     */
    private String m_Latitude;
    private String m_LongitudeRef;
    private String m_Longitude;


    // -------------------------------------------------------------------------
    // Summary	: Comstructor
    // Argument : latitude      (double)
    //          : longitude     (double)
    // -------------------------------------------------------------------------
    public ExifLocation(double latitude, double longitude)
    {
        // 緯度を設定
        String[] dmsLatitude = Location.convert(latitude, Location.FORMAT_SECONDS).split(":");

        // The hemisphere comes from a minus sign in the degree text, not from comparing the number
        // with zero; no minus gives N.
        if (dmsLatitude[0].contains("-")) {
            m_LatitudeRef = "S";
        } else {
            m_LatitudeRef = "N";
        }

        this.m_Latitude = Make(dmsLatitude);

        // 経度を設定
        String[] dmsLongitude = Location.convert(longitude, Location.FORMAT_SECONDS).split(":");

        // Same rule as for latitude: a minus in the degree part gives W, otherwise E.
        if (dmsLongitude[0].contains("-"))
        {
            m_LongitudeRef = "W";
        }
        else
        {
            m_LongitudeRef = "E";
        }

        this.m_Longitude = Make(dmsLongitude);
    }

    // -------------------------------------------------------------------------
    // Summary	: Exifファイルへ記録するGPS座標値を生成
    // Argument : dms  (String[])       "Location.convert()" で取得した「度：分：秒」の座標データ
    // Return   : Exifファイルへ記録する値の型へ変換して返す
    // -------------------------------------------------------------------------
    private String Make(String[] dms)
    {
        StringBuilder sb = new StringBuilder();

        // 格納：度、分
        // 符号は消す
        sb.append(dms[0].replace("-",""));
        // Degrees and minutes are written as whole numbers over denominator 1.
        sb.append("/1,");
        sb.append(dms[1]);
        sb.append("/1,");

        // 格納：秒
        // Location.convert writes the seconds in the default locale, whose decimal separator may be
        // a comma.
        dms[2] = dms[2].replace(',', '.');
        // The comma is swapped first so that this search and Double.parseDouble below both see a
        // dot. The swap also writes into the caller's array.
        int indexOfDecimalPoint = dms[2].indexOf('.');

        if (indexOfDecimalPoint == -1) {
            // 小数点以下がない場合は、そのまま文字列の連結を行う
            sb.append(dms[2]);
            sb.append("/1");
        } else {
            // 小数点以下がある場合は、小数点をなくす
            // 例：3.457 → 3457、1.23 → 123、0.67 → 67
            // 分母も計算
            int precisionNum = dms[2].substring(indexOfDecimalPoint + 1).length();

            // Example: seconds "12.5" gives precisionNum 1, then 12.5 × 10 = 125.0, rounded to
            // 125. The loop below turns /1 into /10, giving 125/10. Rounding absorbs
            // floating-point error in the product.
            double doubleSeconds = Double.parseDouble(dms[2]) * Math.pow(10,precisionNum);
            int intSeconds = (int) Math.round(doubleSeconds);

            sb.append(String.valueOf(intSeconds));
            sb.append("/1");

            for (int i = 0; i < precisionNum; i++) {
                sb.append("0"); // 分母が10の乗数になるように0を追加
            }
        }
        // Full example: parts {"-35","30","12.5"} give 35/1,30/1,125/10, with the sign already
        // dropped.
        return sb.toString();
    }


    // -------------------------------------------------------------------------
    // Summary	: 各変数の取得用getterメソッド
    // Return   : 各変数の値
    // -------------------------------------------------------------------------
    public String GetLatitudeRef()
    {
        return m_LatitudeRef;
    }

    public String GetLatitude()
    {
        return m_Latitude;
    }

    public String GetLongitudeRef()
    {
        return m_LongitudeRef;
    }

    public String GetLongitude()
    {
        return m_Longitude;
    }
}
