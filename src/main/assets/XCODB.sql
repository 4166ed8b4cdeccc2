-- Schema of the empty database XCODB.db that DatabaseHelper copies from the assets on first start
-- (the build turns this file into the asset: sqlite3 XCODB.db < XCODB.sql).
-- Tables and columns are those that the code's SQL, the *Table classes' snippets and the
-- ContentValues writes use. A table whose rows are keyed by an ID that its *Table class merges or
-- replaces has that ID as primary key; the many-to-many tables written with INSERT OR REPLACE are
-- keyed by their ID pair; the program link tables, which are cleared per program before each
-- insert, have no key.
-- XCO_SYSTEM holds one row (SystemID 1). Its DBSchemaVersion must agree with the dbSchemaVersion
-- of res/raw/application_settings; DatabaseHelper replaces an older database with this one.

CREATE TABLE CMMZA_ARTIST (
	ArtistID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	ArtistName TEXT,
	BirthDate TEXT,
	DiedDate TEXT,
	Country TEXT,
	Hometown TEXT,
	Tags TEXT,
	GuideID INTEGER,
	ImageID INTEGER,
	OtherInfo TEXT,
	SuppressDefaultLabels INTEGER,
	ArtistPageCustomTitle TEXT
);

CREATE TABLE CMMZA_OBJECT (
	ObjectID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	PublicReference TEXT,
	Tags TEXT,
	Latitude REAL,
	Longitude REAL,
	ActiveZoneRadius INTEGER,
	GuideID INTEGER,
	LocationID INTEGER,
	ArtistID INTEGER,
	Dates TEXT,
	ThumbnailImageFN TEXT,
	ImageFN TEXT,
	OtherInfo TEXT,
	Medium TEXT,
	Size TEXT,
	SuppressDefaultLabels INTEGER,
	ObjectPageCustomTitle TEXT,
	AlternateImageFN TEXT,
	HTMLPageID INTEGER,
	Directions TEXT,
	IsInMyTour INTEGER,
	SortBy TEXT,
	PDFFN TEXT,
	BackgroundColor TEXT,
	CustomTitleBackgroundImageFN TEXT,
	SuppressSubtitleLine INTEGER,
	MovieID INTEGER,
	AudioID INTEGER,
	AutoPlayAudio INTEGER,
	AutoPlayMovie INTEGER,
	Options TEXT,
	SuppressPageTitleText INTEGER
);

CREATE TABLE CMMZA_OBJECT_GUIDE (
	ObjectID INTEGER,
	GuideID INTEGER,
	TargetSequence INTEGER,
	PRIMARY KEY (ObjectID, GuideID)
);

CREATE TABLE CMMZA_PROGRAM_TOURMENU (
	ProgramID INTEGER,
	TourMenuItemID INTEGER,
	TargetSequence INTEGER
);

CREATE TABLE CMMZA_TOUR (
	TourID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	EstimatedTourLength INTEGER,
	Tags TEXT,
	Latitude REAL,
	Longitude REAL,
	ActiveZoneRadius INTEGER,
	GuideID INTEGER,
	MenuItemStyle TEXT,
	Options TEXT,
	CustomTitleBackgroundImageFN TEXT,
	BackgroundImageFN TEXT,
	SuppressTitleSubtitleText INTEGER,
	SuppressSubtitleLine INTEGER,
	MapOverlayImageFN TEXT
);

CREATE TABLE CMMZA_TOURMENUITEM (
	TourMenuItemID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	Type INTEGER,
	PresetTag TEXT,
	ThumbnailImage TEXT,
	CustomTitleBackgroundImageFN TEXT,
	SuppressTitleSubtitleText INTEGER
);

CREATE TABLE CMMZA_TOUR_CMMZA_OBJECT (
	TourID INTEGER,
	ObjectID INTEGER,
	TargetSequence INTEGER,
	PRIMARY KEY (TourID, ObjectID)
);

CREATE TABLE CMTEAM_PLAYER (
	PlayerID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	LastName TEXT,
	FirstName TEXT,
	PlayerNumber TEXT,
	ThumbnailImageFN TEXT,
	BirthDate TEXT,
	JoinedTeamDate TEXT,
	Hometown TEXT,
	College TEXT,
	PositionCategory TEXT,
	Position TEXT,
	BlogURL TEXT,
	StatsURL TEXT,
	Tags TEXT,
	OtherInfo TEXT,
	Weight TEXT,
	Height TEXT,
	GuideID INTEGER,
	CustomField1 TEXT,
	CustomField2 TEXT,
	CustomField3 TEXT,
	CustomField4 TEXT,
	CustomButtonImageFN TEXT
);

CREATE TABLE CMTEAM_PROGRAM_SCORESMENU (
	ProgramID INTEGER,
	GPMenuItemID INTEGER,
	ParentGPMenuItemID INTEGER,
	TargetSequence INTEGER
);

CREATE TABLE CMTEAM_PROGRAM_TEAMMENU (
	ProgramID INTEGER,
	GPMenuItemID INTEGER,
	ParentGPMenuItemID INTEGER,
	TargetSequence INTEGER
);

CREATE TABLE CM_ACTIVITY (
	ActivityID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	ThumbnailImageFN TEXT,
	BackgroundImageFN TEXT,
	Tags TEXT,
	BackgroundColor TEXT,
	OverrideTextColor TEXT,
	EventType INTEGER,
	Selected INTEGER,
	ImportedIntoCalendar INTEGER,
	LocationID INTEGER,
	GuideID INTEGER,
	TourID INTEGER,
	URL TEXT,
	TicketURL TEXT,
	UseEmbeddedBrowser INTEGER,
	StartTime TEXT,
	EndTime TEXT,
	RecurringDays_SMTWTFS INTEGER,
	InactiveFromDate TEXT,
	InactiveToDate TEXT,
	ActivityDate TEXT,
	Latitude REAL,
	Longitude REAL,
	ActiveZoneRadius INTEGER,
	EffectiveFromDate TEXT,
	EffectiveToDate TEXT,
	SuppressText INTEGER,
	OverrideDateTimeText TEXT,
	NumDays INTEGER,
	IsPrivate INTEGER,
	TwitterHashTag TEXT,
	ObjectID INTEGER,
	PublicReference TEXT
);

CREATE TABLE CM_AUDIO (
	AudioID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	Type INTEGER,
	FileName TEXT,
	IsAudioDataLocal INTEGER,
	LocalAudioData TEXT,
	StreamURL TEXT,
	BinaryDataURL TEXT
);

CREATE TABLE CM_BANNER (
	BannerID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	SponsorName TEXT,
	BannerImageFN TEXT,
	ClickThruURL TEXT,
	UseEmbeddedBrowser INTEGER,
	Type INTEGER,
	DisplayRules TEXT,
	EffectiveFromDate TEXT,
	EffectiveToDate TEXT,
	Latitude REAL,
	Longitude REAL,
	ActiveZoneRadius INTEGER,
	EventType INTEGER,
	ShowOnVersionsLowerThan TEXT,
	GuideID INTEGER,
	ObjectID INTEGER
);

CREATE TABLE CM_COMPONENTPRNSTATE (
	ComponentPRNStateID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	ProgramID INTEGER,
	ComponentName TEXT,
	ProgramRevisionNumber INTEGER,
	LastUpdatedDateTime TEXT
);

CREATE TABLE CM_CS2REVISIONCONTROL (
	RevisionControlID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	ProgramID INTEGER,
	ComponentName TEXT,
	CurrentRevisionNumber INTEGER,
	LatestRevisionNumber INTEGER,
	NumRevisionsAvailable INTEGER,
	FilenameSignature TEXT,
	AllFilenameSignature TEXT,
	LastUpdatedDateTime TEXT
);

CREATE TABLE CM_GPMENUITEM (
	GPMenuItemID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	ThumbnailImageFN TEXT,
	Type INTEGER,
	Type2 INTEGER,
	SubType TEXT,
	URL TEXT,
	UseEmbeddedBrowser INTEGER,
	Latitude REAL,
	Longitude REAL,
	MapSpan REAL,
	List TEXT,
	List2 TEXT,
	EffectiveFromDate TEXT,
	EffectiveToDate TEXT,
	GuideID INTEGER,
	SurveyID INTEGER,
	EventType INTEGER,
	AudioID INTEGER,
	MovieID INTEGER,
	HTMLPageID INTEGER,
	BannerID INTEGER,
	ImageFN TEXT,
	StartSlideShow INTEGER,
	OnlyAllowFlickThru INTEGER,
	IncludeDefaultSounds INTEGER,
	CustomTitleBackgroundImageFN TEXT,
	SuppressTitleSubtitleText INTEGER,
	ButtonBackgroundImageFN TEXT,
	Color TEXT,
	IntroPageID INTEGER,
	PresetProgramID INTEGER,
	RegistrationRequired INTEGER,
	ObjectID INTEGER,
	BackgroundImageFN TEXT,
	AllowAutoRotate INTEGER,
	SuppressSubtitleLine INTEGER,
	StoreSelectionRequired INTEGER,
	OptionSelectionRequired INTEGER,
	OtherGPMenuItemID INTEGER
);

CREATE TABLE CM_GUIDE (
	GuideID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	Type INTEGER,
	Tags TEXT,
	ShowURL TEXT,
	UseEmbeddedBrowser INTEGER,
	ImageFN TEXT,
	HTMLPageID INTEGER,
	StartSlideShow INTEGER,
	OnlyAllowFlickThru INTEGER,
	OverrideSlideShowDelay REAL,
	AllowAutoRotate INTEGER,
	CustomTitleBackgroundImageFN TEXT,
	SuppressTitleText INTEGER
);

CREATE TABLE CM_GUIDE_CM_AUDIO (
	GuideID INTEGER,
	AudioID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	PRIMARY KEY (GuideID, AudioID)
);

CREATE TABLE CM_GUIDE_CM_MOVIE (
	GuideID INTEGER,
	MovieID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	PRIMARY KEY (GuideID, MovieID)
);

CREATE TABLE CM_HTMLPAGE (
	HTMLPageID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	FileName TEXT,
	HTMLData TEXT,
	BackgroundImageFN TEXT,
	IncludeFiles TEXT,
	ImageID INTEGER
);

CREATE TABLE CM_HTMLPAGE_CM_IMAGE (
	HTMLPageID INTEGER,
	ImageFN TEXT,
	PRIMARY KEY (HTMLPageID, ImageFN)
);

CREATE TABLE CM_IMAGE (
	ImageID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	FileName TEXT,
	IsImageDataLocal INTEGER,
	LocalImageData TEXT
);

CREATE TABLE CM_INTROPAGE (
	IntroPageID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	Type INTEGER,
	BackgroundImageFN TEXT,
	VisitLengthOverrideList TEXT,
	BarCodeImage TEXT,
	GuideID INTEGER,
	ClickThruURL TEXT,
	SurveyID INTEGER,
	ShowBanner INTEGER,
	CapturePostalCode INTEGER,
	CapturePhoneNumber INTEGER,
	EntryRequired INTEGER,
	Field1Text TEXT,
	Field1Type INTEGER,
	Field2Text TEXT,
	Field2Type INTEGER,
	Field3Text TEXT,
	Field3Type INTEGER,
	Field4Text TEXT,
	Field4Type INTEGER,
	AllFieldsTextColor TEXT,
	ValidationData TEXT,
	HTMLPageID INTEGER,
	EventType INTEGER,
	UseEmbeddedBrowser INTEGER,
	EffectiveFromDate TEXT,
	EffectiveToDate TEXT,
	Level1MapImageFN TEXT,
	Level2MapImageFN TEXT,
	Level3MapImageFN TEXT,
	Level4MapImageFN TEXT,
	CustomTitleBackgroundImageFN TEXT,
	SuppressTitleSubtitleText INTEGER,
	SuppressSubtitleLine INTEGER,
	UpperHTMLPageID INTEGER,
	UpperHTMLSectionHeight INTEGER,
	BackgroundImageID INTEGER,
	Level1MapImageID INTEGER,
	Level2MapImageID INTEGER,
	Level3MapImageID INTEGER,
	Level4MapImageID INTEGER
);

CREATE TABLE CM_LOCATION (
	LocationID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	PublicReference TEXT,
	BuildingName TEXT,
	FloorName TEXT,
	RoomName TEXT,
	OtherName TEXT,
	Latitude REAL,
	Longitude REAL,
	ActiveZoneRadius INTEGER,
	GuideID INTEGER,
	EntityID INTEGER,
	PinImageFN TEXT,
	DistanceFromLocation REAL,
	GPMenuItemID INTEGER,
	Tags TEXT,
	LinkToMapMenuItemID INTEGER,
	LinkToMapLevel INTEGER
);

CREATE TABLE CM_MOVIE (
	MovieID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	Type INTEGER,
	FileName TEXT,
	IsMovieDataLocal INTEGER,
	LocalMovieData TEXT,
	StreamURL TEXT,
	LowDefAvailable TEXT,
	MedDefAvailable TEXT,
	HighDefAvailable TEXT
);

CREATE TABLE CM_NOISEMAKER (
	AudioID INTEGER,
	GPMenuItemID INTEGER,
	ImageFN TEXT,
	Name TEXT,
	TargetSequence INTEGER,
	PRIMARY KEY (AudioID, GPMenuItemID)
);

CREATE TABLE CM_PHOTOGALLERYIMAGE (
	PhotoGalleryImageID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	GPMenuItemID INTEGER,
	GuideID INTEGER,
	DatePosted TEXT,
	ImageFN TEXT,
	Caption TEXT,
	TargetSequence INTEGER,
	ProgramID INTEGER
);

CREATE TABLE CM_PROGRAM (
	ProgramID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetProgramTitle TEXT,
	TargetProgramDescription TEXT,
	EnableSplashPage INTEGER,
	TargetWelcomeTitle TEXT,
	TargetWelcomeDescription TEXT,
	EffectiveFromDate TEXT,
	EffectiveToDate TEXT,
	Type INTEGER,
	SPCachingType INTEGER,
	TargetColorScheme TEXT,
	TargetTextColor TEXT,
	DefaultBackgroundImageType INTEGER,
	ProgramRevisionNumber INTEGER,
	OIR_ProgramRevisionNumber INTEGER,
	IsRental INTEGER,
	WelcomeImageFN TEXT,
	WelcomeGuideID INTEGER,
	OverrideTabBarID INTEGER,
	IsRestrictedProgram INTEGER,
	AccessCodePromptText TEXT,
	AccessCode TEXT,
	EventType INTEGER,
	EventLatitude REAL,
	EventLongitude REAL,
	EventActiveZoneRadius INTEGER,
	EventWiFiSSID TEXT,
	EventScheduleData TEXT,
	RefreshedByCS INTEGER,
	CustomBackgroundImageFN TEXT,
	CustomTitleBackgroundImageFN TEXT,
	SuppressTitleSubtitleText INTEGER,
	DoNotChangeList TEXT,
	IsEventInProgress INTEGER,
	ShowNonEventIfGPSNotAvail INTEGER,
	LeagueSDID TEXT,
	HomeTeamSDID TEXT,
	WatermarkImageFN TEXT,
	GuideBackgroundImageFN TEXT,
	SplashImageFN TEXT,
	GPSAccuracyInMeters INTEGER,
	TargetMenuStyle INTEGER,
	IsParentProgram INTEGER,
	PlayerCustomField1Label TEXT,
	PlayerCustomField2Label TEXT,
	PlayerCustomField3Label TEXT,
	PlayerCustomField4Label TEXT,
	SortOrder INTEGER,
	ShortName TEXT,
	TargetProgramSelectionTitle TEXT,
	TargetProgramSelectionDescription TEXT,
	IsBackButtonTextBack INTEGER,
	PromptForFavorite INTEGER,
	IsFavorite INTEGER,
	SortProgramsByName INTEGER,
	Tags TEXT,
	StartUpInLastProgram INTEGER,
	Token1Name TEXT,
	Token1Value TEXT,
	Token2Name TEXT,
	Token2Value TEXT,
	Token3Name TEXT,
	Token3Value TEXT,
	Token4Name TEXT,
	Token4Value TEXT,
	WelcomeImageFillsPage INTEGER,
	WelcomePageTransitionDelay REAL,
	WelcomeImageID INTEGER
);

CREATE TABLE CM_PROGRAM_CMMZA_OBJECT (
	ProgramID INTEGER,
	ObjectID INTEGER
);

CREATE TABLE CM_PROGRAM_CMMZA_TOUR (
	ProgramID INTEGER,
	TourID INTEGER
);

CREATE TABLE CM_PROGRAM_CMTEAM_PLAYER (
	ProgramID INTEGER,
	PlayerID INTEGER
);

CREATE TABLE CM_PROGRAM_CM_ACTIVITY (
	ProgramID INTEGER,
	ActivityID INTEGER,
	TargetSequence INTEGER
);

CREATE TABLE CM_PROGRAM_CM_BANNER (
	ProgramID INTEGER,
	BannerID INTEGER
);

CREATE TABLE CM_PROGRAM_CM_INCLUDEFILE (
	ProgramID INTEGER,
	IncludeFN TEXT,
	ReferenceFN TEXT,
	IncludeInAllHTMLPages INTEGER
);

CREATE TABLE CM_PROGRAM_INTROPAGE (
	ProgramID INTEGER,
	IntroPageID INTEGER,
	TargetSequence INTEGER,
	MenuItemOnly INTEGER
);

CREATE TABLE CM_PROGRAM_MOREMENU (
	ProgramID INTEGER,
	GPMenuItemID INTEGER,
	ParentGPMenuItemID INTEGER,
	TargetSequence INTEGER
);

CREATE TABLE CM_PROGRAM_NEWSMENU (
	ProgramID INTEGER,
	GPMenuItemID INTEGER,
	ParentGPMenuItemID INTEGER,
	TargetSequence INTEGER
);

CREATE TABLE CM_PROGRAM_SEARCHMENU (
	ProgramID INTEGER,
	GPMenuItemID INTEGER,
	ParentGPMenuItemID INTEGER,
	TargetSequence INTEGER
);

CREATE TABLE CM_STORE (
	StoreID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	StoreIdentifier TEXT,
	StoreName TEXT,
	AddressLine1 TEXT,
	AddressLine2 TEXT,
	AddressLine3 TEXT,
	City TEXT,
	State TEXT,
	PostalCode TEXT,
	Country TEXT,
	Latitude REAL,
	Longitude REAL,
	PhoneNumber TEXT,
	EmailAddress TEXT,
	AcceptsAppointments INTEGER,
	AppointmentEmailAddress TEXT,
	Hours TEXT,
	Services TEXT,
	ImageFN TEXT,
	ThumbnailImageFN TEXT,
	Distance TEXT,
	DistanceInMeters INTEGER
);

CREATE TABLE CM_SURVEY (
	SurveyID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	PublicReference TEXT,
	ExcludeFromList INTEGER,
	EffectiveFromDate TEXT,
	EffectiveToDate TEXT,
	GuideID INTEGER
);

CREATE TABLE CM_SURVEYENUMANSWER (
	SurveyEnumAnswerID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	EnumAnswer TEXT,
	PreviousResponseCondition TEXT,
	ResponseNumber INTEGER,
	JumpOnAnswer INTEGER,
	SurveyQuestionID INTEGER
);

CREATE TABLE CM_SURVEYPAGE (
	SurveyPageID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	PageSequence INTEGER,
	SurveyID INTEGER
);

CREATE TABLE CM_SURVEYQUESTION (
	SurveyQuestionID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	PublicReference TEXT,
	ExportPublicReference TEXT,
	Type INTEGER,
	SubType TEXT,
	FormatStyle TEXT,
	MaxAnswer INTEGER,
	MaxAnswerLabel TEXT,
	MinAnswer INTEGER,
	MinAnswerLabel TEXT,
	EnumeratedAnswers TEXT,
	SkipButtonLabel TEXT,
	QuestionSequence INTEGER,
	EffectiveFromDate TEXT,
	EffectiveToDate TEXT,
	JumpOnAnswers TEXT,
	SurveyPageID INTEGER,
	GuideID INTEGER,
	JumpToSurveyQuestionID INTEGER,
	JumpToSurveyPageID INTEGER,
	SkipToSurveyQuestionID INTEGER,
	SkipToSurveyPageID INTEGER
);

CREATE TABLE CM_TAB (
	TabID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	Type INTEGER,
	Icon TEXT,
	ShowBanner INTEGER,
	TargetSequence INTEGER,
	TabBarID INTEGER,
	CustomTitleBackgroundImageFN TEXT,
	SuppressTitleSubtitleText INTEGER,
	MenuFormatType INTEGER,
	MenuItemStyle TEXT,
	BannerID INTEGER,
	BackgroundImageFN TEXT,
	ForegroundImageFN TEXT,
	ButtonImageFN TEXT,
	ButtonArea TEXT,
	MenuItemID INTEGER,
	HTMLPageID INTEGER,
	UnselectedTabImageFN TEXT,
	SelectedTabImageFN TEXT
);

CREATE TABLE CM_TABBAR (
	TabBarID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	Name TEXT,
	BackgroundImageFN TEXT
);

CREATE TABLE CT_LIVENEWS (
	LiveNewsID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	EventType INTEGER,
	MenuItemID INTEGER,
	ObjectID INTEGER,
	LiveDateTime TEXT,
	UserRegistrationRequired INTEGER,
	IsUserRegistered INTEGER,
	ProgramRevisionNumber INTEGER,
	WebPageURL TEXT,
	HTMLPageID INTEGER
);

CREATE TABLE CT_LIVEPARTICIPANT (
	ParticipantID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	LastName TEXT,
	FirstName TEXT,
	Company TEXT,
	Title TEXT,
	PhoneNumber TEXT,
	EmailAddress TEXT,
	Type INTEGER,
	IsParticipantAtEvent INTEGER,
	IsParticipantInfoPrivate INTEGER,
	PrivateActivities TEXT,
	RevisionNumber INTEGER,
	NotIncludedInAllParticipants INTEGER
);

CREATE TABLE CT_LIVEPHOTOMOVIECAPTURE (
	LivePhotoMovieCaptureID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	Name TEXT,
	IsMovie INTEGER,
	PhotoOrMoviePath TEXT,
	ThumbnailImagePath TEXT,
	Comments TEXT,
	SavedDateTime TEXT,
	Uploaded INTEGER,
	UploadedDateTime TEXT,
	Selected INTEGER,
	PhotoOrMovieSize INTEGER,
	UserValueString TEXT,
	Category TEXT,
	PhotoGalleryMenuItemID INTEGER
);

CREATE TABLE CT_LIVEPOLL (
	LivePollID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	State INTEGER,
	Type INTEGER,
	EventType INTEGER,
	ResponseOpenText TEXT,
	ResponseEnumAnswerID INTEGER,
	CorrectAnswerOpenText TEXT,
	CorrectAnswerEnumAnswerID INTEGER,
	LiveDateTime TEXT,
	AnsweredDateTime TEXT,
	ResponseSentDateTime TEXT,
	ClosedDateTime TEXT,
	WinnersAudioID INTEGER,
	WinnersPromoIntroPageID INTEGER,
	UserRegistrationRequired INTEGER,
	IsUserRegistered INTEGER,
	NumSecsPromoValid INTEGER,
	ExceptionDescription TEXT
);

CREATE TABLE CT_LIVEPOLLENUMANSWER (
	LivePollEnumAnswerID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	LivePollID INTEGER,
	EnumAnswer TEXT
);

CREATE TABLE CT_LIVEPROMO (
	LivePromoID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	TargetTitle TEXT,
	TargetDescription TEXT,
	EventType INTEGER,
	PromoIntroPageID INTEGER,
	NumSecsPromoValid INTEGER,
	LiveDateTime TEXT,
	UserRegistrationRequired INTEGER,
	IsUserRegistered INTEGER,
	ProgramRevisionNumber INTEGER
);

CREATE TABLE OA_CUSTOMERRESPONSE (
	CustomerResponseID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	ProgramID INTEGER,
	ResponseDateTime TEXT,
	SentStatus INTEGER,
	SentDateTime TEXT,
	SentDateTimeInMillis INTEGER,
	EventState INTEGER,
	Name TEXT,
	Value TEXT
);

CREATE TABLE OA_REQUESTLOG (
	RequestLogID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	RequestName TEXT,
	Success INTEGER,
	MessageGUID TEXT,
	MessageSize INTEGER,
	ErrorMessage TEXT,
	CommsElapseTimeInSecs REAL,
	HandlerElapseTimeInSecs REAL,
	RequestDateTime TEXT,
	RequestDateTimeInMillis INTEGER
);

CREATE TABLE OA_SURVEYQUESTIONRESPONSE (
	SurveyQuestionResponseID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	SurveyResponseID INTEGER,
	SurveyID INTEGER,
	SurveyQuestionID INTEGER,
	QuestionType INTEGER,
	QuestionPublicRef TEXT,
	ResponseStatus INTEGER,
	ResponseNumber INTEGER,
	ResponseText TEXT
);

CREATE TABLE OA_SURVEYRESPONSE (
	SurveyResponseID INTEGER PRIMARY KEY,
	OrganizationID INTEGER,
	ProgramID INTEGER,
	SurveyID INTEGER,
	SurveyPublicRef TEXT,
	EventState INTEGER,
	ResponseStatus INTEGER,
	StartedDateTime TEXT,
	CompletedDateTime TEXT,
	NumTimesSent INTEGER DEFAULT 0,
	LastSentDateTime TEXT,
	LastSentDateTimeInMillis INTEGER
);

CREATE TABLE XCO_SYSTEM (
	SystemID INTEGER PRIMARY KEY,
	DBSchemaVersion TEXT,
	InstallDateInSecs INTEGER,
	IsNewInstall INTEGER,
	ASOverrideOrganizationID INTEGER,
	ASOverrideAppType TEXT,
	ASOverrideAppKey TEXT,
	ASOverrideServerURL TEXT,
	StaticContentServerURL TEXT,
	DynamicContentServerURL TEXT,
	MediaOnDemandServerURL TEXT,
	UploadServerURL TEXT,
	MovieDownloadDefinition INTEGER,
	RefreshOnEveryRestart INTEGER,
	RefreshIntervalInSecs INTEGER,
	LastRefreshDateTime TEXT,
	CS2Directories TEXT,
	GPSLocationOptInState INTEGER DEFAULT 0,
	GPSRelocationOffsetLongitude REAL,
	GPSRelocationOffsetLatitude REAL,
	FirstName TEXT,
	LastName TEXT,
	NickName TEXT,
	EmailAddress TEXT,
	PostalCode TEXT,
	PhoneNumber TEXT,
	OtherField1 TEXT,
	OtherField2 TEXT,
	IsParticipantInfoPrivate INTEGER DEFAULT 0,
	IsUserRegistered INTEGER DEFAULT 0,
	RegisteredParticipantLastRefreshDateTime TEXT,
	HTMLPersistedValues TEXT,
	UserValues1 TEXT,
	UserValues2 TEXT,
	LangLocale TEXT,
	AvailableLangLocales TEXT,
	StartUpProgramID INTEGER,
	ActiveStoreID INTEGER DEFAULT 0,
	IsOptionSelected INTEGER DEFAULT 0,
	C2DMRegistrationID TEXT,
	NotificationRevision INTEGER DEFAULT 0,
	LastNoteRevChangeDateTime TEXT,
	TwitterUserName TEXT,
	TwitterAuthToken TEXT,
	FacebookUserName TEXT,
	FacebookAuthToken TEXT,
	GameCalLastRefreshDateTime TEXT,
	RentalSessionSeqNum INTEGER,
	ActiveRentalSessionID TEXT,
	RentalDeviceName TEXT,
	OverrideDisableSettingsPage INTEGER
);

INSERT INTO XCO_SYSTEM (SystemID, DBSchemaVersion) VALUES (1, '1');
