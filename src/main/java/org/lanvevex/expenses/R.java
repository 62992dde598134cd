package org.lanvevex.expenses;

public final class R {
    private R() {}
    public static final class color {
        public static int accent = 2131034137;
        public static int accent_dark = 2131034138;
        public static int background_dark = 2131034143;
        public static int bg_light = 2131034148;
        public static int black = 2131034149;
        public static int disabled_text_dark = 2131034219;
        public static int elevated_surface_dark = 2131034220;
        public static int expenses_icon_background = 2131034223;
        public static int negative_dark = 2131034852;
        public static int positive_dark = 2131034855;
        public static int primary = 2131034856;
        public static int primary_dark = 2131034857;
        public static int primary_text_dark = 2131034862;
        public static int secondary_text_dark = 2131034869;
        public static int surface_dark = 2131034874;
        public static int text_main = 2131034881;
        public static int text_secondary = 2131034882;
        public static int white = 2131034885;
        private color() {}
    }
    public static final class drawable {
        public static int bg_chip = 2131165306;
        public static int bg_description = 2131165307;
        public static int expenses_icon = 2131165340;
        public static int ic_launcher_background = 2131165347;
        public static int ic_launcher_foreground = 2131165348;
        private drawable() {}
    }
    public static final class id {
        public static int addMemberLayout = 2131230791;
        public static int appBarLayout = 2131230803;
        public static int balanceSummaryLayout = 2131230811;
        public static int barChart = 2131230812;
        public static int bottom_navigation = 2131230820;
        public static int btnAddMember = 2131230830;
        public static int btnBalances = 2131230831;
        public static int btnCharts = 2131230832;
        public static int btnConfirmTransfer = 2131230833;
        public static int btnDone = 2131230834;
        public static int btnEditExpense = 2131230835;
        public static int btnEqual = 2131230836;
        public static int btnFinishSetup = 2131230837;
        public static int btnGoogleSignIn = 2131230838;
        public static int btnMoneyTransfer = 2131230839;
        public static int btnParticipants = 2131230840;
        public static int btnPayer = 2131230841;
        public static int btnPercentage = 2131230842;
        public static int btnRecipient = 2131230843;
        public static int btnSaveDates = 2131230844;
        public static int btnSaveDescription = 2131230845;
        public static int btnSaveExpense = 2131230846;
        public static int btnSaveTrip = 2131230847;
        public static int btnSender = 2131230848;
        public static int btnSettleUp = 2131230849;
        public static int btnSignOut = 2131230850;
        public static int btnUnequal = 2131230851;
        public static int cardCreateNewTrip = 2131230856;
        public static int cardParticipants = 2131230857;
        public static int cardPayer = 2131230858;
        public static int cardProfile = 2131230859;
        public static int cardRecipient = 2131230860;
        public static int cardSender = 2131230861;
        public static int dateLayout = 2131230898;
        public static int divider = 2131230919;
        public static int endDateEditText = 2131230938;
        public static int etAmount = 2131230942;
        public static int etDescription = 2131230943;
        public static int etEndDate = 2131230944;
        public static int etNewMember = 2131230945;
        public static int etSplitValue = 2131230946;
        public static int etStartDate = 2131230947;
        public static int etUsername = 2131230948;
        public static int fabAddExpense = 2131230952;
        public static int headerLayout = 2131230978;
        public static int infoLayout = 2131230996;
        public static int ivActionIcon = 2131231001;
        public static int ivArrow = 2131231002;
        public static int llDetails = 2131231016;
        public static int llIndividualBalances = 2131231017;
        public static int llPaymentText = 2131231018;
        public static int logo = 2131231019;
        public static int main = 2131231021;
        public static int nav_account = 2131231081;
        public static int nav_trips = 2131231082;
        public static int participantsContainer = 2131231127;
        public static int participantsTitle = 2131231128;
        public static int pieChart = 2131231134;
        public static int recyclerViewTrips = 2131231144;
        public static int rvBalances = 2131231153;
        public static int rvDebts = 2131231154;
        public static int rvExpenses = 2131231155;
        public static int rvMembers = 2131231156;
        public static int rvSplitDetails = 2131231157;
        public static int rvSplitInput = 2131231158;
        public static int rvUsers = 2131231159;
        public static int selectorLayout = 2131231183;
        public static int startDateEditText = 2131231212;
        public static int tilAmount = 2131231253;
        public static int tilDescription = 2131231254;
        public static int tilEndDate = 2131231255;
        public static int tilStartDate = 2131231256;
        public static int tilUsername = 2131231257;
        public static int title = 2131231259;
        public static int toggleGroupSplitType = 2131231263;
        public static int toolbar = 2131231264;
        public static int tripDesc = 2131231276;
        public static int tripDescEditText = 2131231277;
        public static int tripDescInputLayout = 2131231278;
        public static int tripIcon = 2131231279;
        public static int tripName = 2131231280;
        public static int tripNameEditText = 2131231281;
        public static int tripNameInputLayout = 2131231282;
        public static int tvAppName = 2131231283;
        public static int tvEmpty = 2131231284;
        public static int tvExpenseAmount = 2131231285;
        public static int tvExpenseDesc = 2131231286;
        public static int tvExpensePayer = 2131231287;
        public static int tvOverallBalance = 2131231288;
        public static int tvParticipantCount = 2131231289;
        public static int tvProfileEmail = 2131231290;
        public static int tvProfileID = 2131231291;
        public static int tvProfileIcon = 2131231292;
        public static int tvProfileName = 2131231293;
        public static int tvSelectHint = 2131231294;
        public static int tvSetupTitle = 2131231295;
        public static int tvSplitDetailsLabel = 2131231296;
        public static int tvStatus = 2131231297;
        public static int tvTitle = 2131231298;
        public static int tvTripDates = 2131231299;
        public static int tvTripDescription = 2131231300;
        public static int tvTripIconLarge = 2131231301;
        public static int tvTripNameLarge = 2131231302;
        public static int tvUnit = 2131231303;
        public static int tvUserBalance = 2131231304;
        public static int tvUserName = 2131231305;
        public static int tvViewAmount = 2131231306;
        public static int tvViewDesc = 2131231307;
        public static int tvViewPayer = 2131231308;
        public static int tvViewTitle = 2131231309;
        public static int userCheckBox = 2131231315;
        public static int userIcon = 2131231316;
        public static int userIconUnregistered = 2131231317;
        public static int userName = 2131231318;
        private id() {}
    }
    public static final class layout {
        public static int activity_account = 2131427356;
        public static int activity_add_expense = 2131427357;
        public static int activity_balances = 2131427358;
        public static int activity_charts = 2131427359;
        public static int activity_create_trip = 2131427360;
        public static int activity_edit_dates = 2131427361;
        public static int activity_edit_description = 2131427362;
        public static int activity_edit_members = 2131427363;
        public static int activity_expense_viewer = 2131427364;
        public static int activity_main = 2131427365;
        public static int activity_money_transfer = 2131427366;
        public static int activity_settle_up = 2131427367;
        public static int activity_setup_username = 2131427368;
        public static int activity_totals = 2131427369;
        public static int activity_trip_dashboard = 2131427370;
        public static int activity_trip_selector = 2131427371;
        public static int activity_user_selector = 2131427372;
        public static int item_balance_row = 2131427391;
        public static int item_expense = 2131427392;
        public static int item_split_input = 2131427393;
        public static int item_trip = 2131427394;
        public static int item_user = 2131427395;
        private layout() {}
    }
    public static final class menu {
        public static int bottom_nav_menu = 2131558400;
        private menu() {}
    }
    public static final class mipmap {
        public static int expenses_icon = 2131623936;
        public static int expenses_icon_foreground = 2131623937;
        public static int expenses_icon_round = 2131623938;
        public static int ic_launcher = 2131623939;
        public static int ic_launcher_round = 2131623940;
        private mipmap() {}
    }
    public static final class string {
        public static int app_name = 2131820574;
        public static int default_web_client_id = 2131820605;
        public static int firebase_database_url = 2131820614;
        public static int gcm_defaultSenderId = 2131820615;
        public static int google_api_key = 2131820616;
        public static int google_app_id = 2131820617;
        public static int google_crash_reporting_api_key = 2131820618;
        public static int google_storage_bucket = 2131820619;
        public static int project_id = 2131820728;
        private string() {}
    }
    public static final class style {
        public static int Base_Theme_Expenses = 2131886169;
        public static int Theme_Expenses = 2131886632;
        private style() {}
    }
    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        private xml() {}
    }
}
