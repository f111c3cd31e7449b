package de.lantefen.numberpickerpreference;

public final class R {
  private R() {}

  public static final class attr {
    public static int allowDecimal = 2130772028;

    public static int allowNegative = 2130772032;

    public static int cyclic = 2130772367;

    public static int isIP = 2130772609;

    public static int maxValue = 2130772822;

    public static int minValue = 2130772836;

    public static int numberPickerPreference_maxValue = 2130772904;

    public static int numberPickerPreference_minValue = 2130772905;

    public static int numberPickerPreference_stepValue = 2130772906;

    public static int numberPickerPreference_unitText = 2130772907;

    private attr() {}
  }

  public static final class color {
    public static int gray_400 = 2131099881;

    public static int gray_600 = 2131099882;

    public static int light_blue_400 = 2131099932;

    public static int light_blue_600 = 2131099935;

    private color() {}
  }

  public static final class drawable {
    public static int control_border = 2131230892;

    private drawable() {}
  }

  public static final class id {
    public static int bar = 2131296352;

    public static int edit = 2131296499;

    private id() {}
  }

  public static final class layout {
    public static int compound_meter_bar = 2131492913;

    public static int custom_preference = 2131492915;

    public static int edit_numeric_preference_layout = 2131492937;

    private layout() {}
  }

  public static final class style {
    public static int Widget_Theme_Anchorsentry_MyView = 2131952815;

    private style() {}
  }

  public static final class styleable {
    public static int CompoundMeterBar_cyclic;

    public static int CompoundMeterBar_maxValue = 1;

    public static int CompoundMeterBar_minValue = 2;

    public static int[] CompoundMeterBar = {2130772367, 2130772822, 2130772836};

    public static int EditNumericPreference_allowDecimal;

    public static int EditNumericPreference_allowNegative = 1;

    public static int EditNumericPreference_isIP = 2;

    public static int EditNumeric_allowDecimal;

    public static int EditNumeric_allowNegative = 1;

    public static int EditNumeric_isIP = 2;

    public static int[] EditNumeric = {2130772028, 2130772032, 2130772609};

    /**
     * Attributes that can be used with a EditNumericPreference.
     * <p>
     * These attributes can be applied to a View or View Tag by adding the desired EditNumericPreference_attrName as an attribute in the View or Tag element.
     * 
     * @attr EditNumericPreference_allowDecimal
     * @attr EditNumericPreference_allowNegative
     * @attr EditNumericPreference_isIP
     */
    public static int[] EditNumericPreference = {2130772028, 2130772032, 2130772609};

    public static int MeterBar_cyclic;

    public static int MeterBar_maxValue = 1;

    public static int MeterBar_minValue = 2;

    public static int[] MeterBar = {2130772367, 2130772822, 2130772836};

    public static int numberPickerPreference_numberPickerPreference_maxValue;

    public static int numberPickerPreference_numberPickerPreference_minValue = 1;

    public static int numberPickerPreference_numberPickerPreference_stepValue = 2;

    public static int numberPickerPreference_numberPickerPreference_unitText = 3;

    /**
     * Attributes that can be used with a numberPickerPreference.
     * <p>
     * These attributes can be applied to a View or View Tag by adding the desired numberPickerPreference_attrName as an attribute in the View or Tag element.
     * 
     * @attr numberPickerPreference_numberPickerPreference_maxValue
     * @attr numberPickerPreference_numberPickerPreference_minValue
     * @attr numberPickerPreference_numberPickerPreference_stepValue
     * @attr numberPickerPreference_numberPickerPreference_unitText
     */
    public static int[] numberPickerPreference = {2130772904, 2130772905, 2130772906, 2130772907};

    private styleable() {}
  }
}
